/*
 * Shows an online ranking screen and lets the player send a score. onCreate builds a fixed-size
 * layout and fills a non-clickable ListView with the first 10 entries fetched through HttpUtil
 * inside an AsyncTaskLoader. It fetches a longer list each time scrolling stops on the last row.
 * Both loads share listItems, the adapter and loadingLayout: workToDo parses JSON into its own
 * rows list, and onComplete copies rows into listItems and notifies the adapter. The Post button
 * opens dialog id -1, where a name is typed and the score carried in the launching Intent is sent;
 * a non-negative dialog id shows that number as a rank.
 */
package cn.syvevel.leda;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SimpleAdapter;

import cn.syvevel.leda.scene.AsyncTaskLoader;
import cn.syvevel.leda.scene.IAsyncCallback;
import cn.syvevel.leda.scene.widget.SwitchButton;
import cn.syvevel.leda.util.HttpUtil;

import com.waps.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankBase extends Activity implements GameConstants {
	/**
	 * Set to true once the name dialog has formatted and sent a score request; post keeps that
	 * formatted request string.
	 */
	protected boolean isPost;
	private String post;
	/**
	 * Centered spinner created by addFoot; it must exist before any loader runs, because workToDo
	 * shows it and onComplete hides it.
	 */
	private LinearLayout loadingLayout;
	/**
	 * Root view; every widget is placed in it with absolute pixel sizes and margins that assume
	 * the GAME_WIDTH by GAME_HEIGHT content size set below.
	 */
	RelativeLayout layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, or the platform throws, so this
        // call has to stay above the setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        layout = new RelativeLayout(this);
        layout.setBackgroundResource(R.drawable.rank_bg);
        setContentView(layout,new ViewGroup.LayoutParams(GAME_WIDTH, GAME_HEIGHT));
        ImageView header=new ImageView(this);
        header.setBackgroundResource(R.drawable.rankh);
        layout.addView(header);
        
        final ListView listView=new ListView(this);
        final ArrayList<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
  
        // Each row map is bound by key to the matching view id in list_item, so the six keys
        // written by the loaders must match these strings exactly.
        final SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItems, R.layout.list_item,  
                                        
            new String[] {"name", "score", "accuracy","combo","miss","judge"},   
                              
            new int[] {R.id.name,R.id.score,R.id.accuracy,R.id.combo,R.id.miss,R.id.judge}   
        ){
        	// Returning false makes no row selectable or clickable; together with CHOICE_MODE_NONE
        	// the list is display only.
        	public boolean isEnabled(int position) {
        		return false;
        	}
        };  
        listView.setAdapter(listItemAdapter);  
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE); 
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        // A transparent divider 10 pixels high leaves an empty gap between rows instead of a
        // visible line.
        listView.setDivider(new ColorDrawable(0x00000000));
        listView.setDividerHeight(10);
        
        listView.setOnScrollListener(new OnScrollListener(){
			// Number of entries asked for by the latest scroll load; it is overwritten before each
			// request, so the initial -1 is never sent.
			private int lastCount=-1;
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when the last row is visible and scrolling has stopped; for
				// example with 10 rows, the last visible position 9 equals getCount()-1, so 20
				// entries are requested.
				if(view.getLastVisiblePosition()==view.getCount()-1&&scrollState==SCROLL_STATE_IDLE){
					// loadingLayout is not added to the list, so getCount() counts only the
					// ranking rows.
					lastCount=view.getCount()+10;
					AsyncTaskLoader loader=new AsyncTaskLoader();
					loader.execute(new IAsyncCallback(){
						// the rows are built here, off the UI thread, and handed to the list in onComplete
						private ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>(listItems);
						@Override
						public void workToDo() {
							// The list is disabled and the spinner shown through runOnUiThread,
							// because these view calls are made from inside workToDo.
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									listView.setEnabled(false);
									loadingLayout.setVisibility(View.VISIBLE);
								}
							});
							// Asks the server for lastCount entries, which is 10 more than are
							// currently shown.
							JSONArray array = HttpUtil.getRankJsonArray(String.format(GetRank,lastCount));
							if (array != null) {
								for (int i = 0; i < array.length(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									JSONObject member;
									try {
										member = array.getJSONObject(i);
										try {
											
											// Entries are numbered by position in rows; since rows
											// starts as a copy of the shown list, after 10 rows
											// the next name gets the prefix "11.". If GBK decoding
											// fails the row has no name.
											map.put("name", rows.size()+1 + "."
															+ URLDecoder.decode(member.getString("name"),"gbk"));
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										// stop when the new entry does not continue the descending ranking
										if(rows.size()>0){
											// Example: the last kept score is 500; an entry with
											// 480 is added and becomes the new last, while an
											// entry with 520 ends workToDo, dropping it and every
											// later entry.
											int lastScore=Integer.parseInt(rows.get(rows.size()-1).get("score").toString());
											if(Integer.parseInt(member.getString("score"))>lastScore){
												return ;
											}
										}
										map.put("score", member.getString("score"));
										map.put("accuracy", member.getString("accuracy")+"%");
										map.put("combo", member.getString("combo"));
										map.put("miss", member.getString("miss"));
										map.put("judge", member.getString("judge")+"%");
									} catch (JSONException e1) {
										// After a JSON error the partly filled map is still added
										// as a row below, so some of its columns stay empty.
										e1.printStackTrace();
									}
									rows.add(map);
								}
							}
						}
						@Override
						public void onComplete() {
							// rows already holds the old entries plus the new ones, so the list is
							// replaced rather than appended to.
							listItems.clear();
							listItems.addAll(rows);
							listItemAdapter.notifyDataSetChanged();
							loadingLayout.setVisibility(View.GONE);
							listView.setEnabled(true);
						}
					});
				}
			}
		
        });
        
        // A transparent cache hint keeps the background image visible while the list scrolls.
        listView.setCacheColorHint(0x00000000);
        
        // The list takes a 740 by 305 area starting 30 pixels from the left and 144 from the top,
        // below the header image.
        LayoutParams param = new LayoutParams(740,305);
        param.topMargin = 144;
        param.leftMargin = 30;
        layout.addView(listView, param);
        
        final SwitchButton postButton = new SwitchButton(this,R.drawable.rank_post,R.drawable.rank_post1,false);
        postButton.setText("Post");
        param = new LayoutParams(223,58);
        param.topMargin = 18;
        param.leftMargin = 446;
        layout.addView(postButton, param);
        postButton.setOnClickListener(new OnClickListener() {
      		 @Override
      		public void onClick(View v) {
      			postButton.switchStatus();
      			// Id -1 selects the name entry dialog in onCreateDialog; the Activity caches a
      			// dialog per id, so later clicks reopen the same dialog with its earlier text.
      			showDialog(-1);
      		}
       });
        
        final SwitchButton backButton = new SwitchButton(this,R.drawable.rank_back,R.drawable.rank_back1,false);
        backButton.setText("Back");
        param = new LayoutParams(127,58);
        param.topMargin = 18;
        param.leftMargin = 666;
        layout.addView(backButton, param);
        backButton.setOnClickListener(new OnClickListener() {
       		 @Override
       		public void onClick(View v) {
       			finish();
       		}
        });
        // addFoot has to run before the first loader so that loadingLayout is not null when
        // workToDo uses it.
        addFoot(listView);
        AsyncTaskLoader loader=new AsyncTaskLoader();
        loader.execute(new IAsyncCallback(){
			// the rows are built here, off the UI thread, and handed to the list in onComplete
			private ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

			@Override
			public void workToDo() {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						listView.setEnabled(false);
						loadingLayout.setVisibility(View.VISIBLE);
					}
				});
				// The first load always asks for 10 entries and, unlike the scroll load, does not
				// check score order.
				JSONArray array = HttpUtil.getRankJsonArray(String.format(GetRank,10));
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject member;
						try {
							member = array.getJSONObject(i);
							try {
								
								map.put("name", rows.size()+1 + "."
										+ URLDecoder.decode(member.getString("name"),"gbk"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							map.put("score", member.getString("score"));
							map.put("accuracy", member.getString("accuracy")+"%");
							map.put("combo", member.getString("combo"));
							map.put("miss", member.getString("miss"));
							map.put("judge", member.getString("judge")+"%");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						rows.add(map);
					}
				}
			}
			@Override
			public void onComplete() {
				// Appends rather than replacing, leaving any rows already in the list in place.
				listItems.addAll(rows);
				listItemAdapter.notifyDataSetChanged();
				loadingLayout.setVisibility(View.GONE);
				listView.setEnabled(true);
			}
        });
        
		LinearLayout parentLayout = new LinearLayout(this);
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout adLayout = new LinearLayout(this);
		// The ad banner sits in its own layout added with addContentView, so it is drawn over the
		// ranking layout rather than inside it.
		AdView adView = new AdView(this, adLayout);
		adView.DisplayAd(20); 
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		parentLayout.addView(adLayout, lp);
		addContentView(parentLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog;
		// Non-negative ids are shown to the player as their rank; any negative id builds the name
		// entry dialog.
		if(id >= 0) {
			dialog = new AlertDialog.Builder(RankBase.this)
			.setTitle("Congratulations!")
			.setMessage("You get the Rank "+id)
			.setNegativeButton("OK", new DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(DialogInterface dialog, int which) {       
        				dialog.dismiss();  
        			}  
    		}).create(); 
		}
		else {
        	RelativeLayout dialogLayout = new RelativeLayout(this);
        	dialogLayout.setBackgroundResource(R.drawable.checkbg);
        	
        	final EditText editText = new EditText(this);
        	LayoutParams param = new LayoutParams(336,60);
        	editText.setSingleLine();
        	// Names are limited to 8 characters on a single line.
        	editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        	editText.setBackgroundResource(0);
        	param.topMargin = 58;
        	param.leftMargin = 38;
        	dialogLayout.addView(editText,param);
        	
        	final SwitchButton checkButton = new SwitchButton(this,R.drawable.rank_check,R.drawable.rank_check1,false);
            checkButton.setText("OK");
            param = new LayoutParams(130,55);
            param.topMargin = 148;
            param.leftMargin = 256;
            checkButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent i=getIntent();
					// Without a score extra, or with a score of 0, nothing is sent and the dialog
					// stays open.
					if(i.getLongExtra("score", 0)==0){
						return ;
					}
					dismissDialog(-1);
					String name;
					// A blank or whitespace-only name is sent as "user"; any other name is sent as
					// typed, untrimmed.
					if(editText.getEditableText().toString().trim().length()==0){
						name="user";
					}else{
						name=editText.getEditableText().toString();
					}
					try {
						isPost=true;
						// AddRank is filled with the UTF-8 URL-encoded name, the long score and
						// four int extras, each defaulting to 0 when missing.
						post=String.format(AddRank,
								URLEncoder.encode(name, "UTF-8"),
								i.getLongExtra("score", 0),
								i.getIntExtra("accuracy", 0),
								i.getIntExtra("combo", 0),
								i.getIntExtra("miss", 0),
								i.getIntExtra("judge", 0));
						HttpUtil.postRank(RankBase.this, post);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
            });
            dialogLayout.addView(checkButton, param);
            
            dialog = new Dialog(this,R.style.CustomDialogStyle);
            // The custom dialog content is fixed at 426 by 216 pixels to match the positions of
            // the text field and OK button.
            dialog.addContentView(dialogLayout,new LayoutParams(426,216));
        }
		return dialog;
	}
    
    /**
     * Despite the ListView argument, nothing is added to the list; the spinner is centered over
     * the whole layout.
     */
    private void addFoot(ListView listView) {  
        ProgressBar pb=new ProgressBar(this);   
        pb.setPadding(0, 0, 15, 0);   
  
        loadingLayout=new LinearLayout(this);   
        loadingLayout.addView(pb);   
        loadingLayout.setGravity(Gravity.CENTER);   
        LayoutParams lparams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  
        		RelativeLayout.LayoutParams.WRAP_CONTENT);   
        lparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(loadingLayout, lparams);
        // Hidden until a loader shows it.
        loadingLayout.setVisibility(View.GONE);   
    } 
}
