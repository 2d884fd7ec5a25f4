/*
 * Shows the locally saved play history as a list and lets the player post a chosen entry to the
 * rank server. onCreate builds the whole screen in code, then reads the JSON array stored under
 * "history" in the "leda" preferences inside a background callback, turns each object into a row
 * map, and appends the rows to the adapter's list in onComplete. Tapping a row highlights it and
 * stores its index in position. The Post button opens dialog -1, whose OK button reads that row,
 * formats an AddRank request into post and passes it to HttpUtil.postRank.
 */
package cn.syvevel.leda;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;

import cn.syvevel.leda.scene.AsyncTaskLoader;
import cn.syvevel.leda.scene.IAsyncCallback;
import cn.syvevel.leda.scene.widget.SwitchButton;
import cn.syvevel.leda.util.HttpUtil;

import com.waps.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryBase extends Activity implements GameConstants {
    RelativeLayout layout;
    /**
     * Backing list of the adapter; rows are only added to it in the loader's onComplete.
     */
    private ArrayList<HashMap<String, Object>> listItems;
    /**
     * Index of the last tapped row; it starts at 0, so OK posts the first row when no row was
     * tapped.
     */
    private int position;
    protected String post;
    
    /**
     * Spinner container created by addFoot and shown only while the history loads.
     */
    private LinearLayout loadingLayout;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature must come before setContentView, or Android throws when the title
        // feature is requested.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        layout = new RelativeLayout(this);
        layout.setBackgroundResource(R.drawable.rank_bg);
        setContentView(layout,new ViewGroup.LayoutParams(GAME_WIDTH,GAME_HEIGHT));
        
        ImageView view = new ImageView(this);
        view.setBackgroundResource(R.drawable.history);
        layout.addView(view);
		
        final ListView list = new ListView(this);
        listItems = new ArrayList<HashMap<String, Object>>();
        
        // The six keys bind in order to the six view ids of list_item_1, and getCount reads
        // listItems directly so rows added later show after notifyDataSetChanged.
        final SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItems, R.layout.list_item_1,   
                new String[] {"name","score","accuracy","combo","miss","judge"},   
                new int[] {R.id.name,R.id.score,R.id.accuracy,R.id.combo,R.id.miss,R.id.judge}) {     
            @Override
            public long getItemId(int position) {
                return position;
            }
            
            @Override
            public int getCount() {
                return listItems.size();
            }
        };
        listItemAdapter.setViewBinder(new ViewBinder(){
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				// For an ImageView the bound value is treated as a file path and decoded into its
				// background; returning false lets SimpleAdapter bind text views itself.
				if(view instanceof ImageView){ 
					view.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(data.toString())));
					return true;  
	            }   
				return false;
			}
        });
        list.setOnItemClickListener(new OnItemClickListener(){
			private View lastView;
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The previous highlight is reset to rank_bg2 first, so only one row shows
				// rank_bg3; each row view is cast to LinearLayout and its first child carries the
				// background.
				if(lastView != null){
					lastView.setBackgroundResource(R.drawable.rank_bg2);
				}
				LinearLayout layout = (LinearLayout)view;
				lastView = layout.getChildAt(0);
				lastView.setBackgroundResource(R.drawable.rank_bg3);
				HistoryBase.this.position = position;
			}
        });
        list.setAdapter(listItemAdapter);
        list.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        list.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        list.setDivider(new ColorDrawable(Color.TRANSPARENT));
        list.setDividerHeight(10);
        list.setCacheColorHint(Color.TRANSPARENT);
        
        // The list fills a 740x305 area placed 30 pixels from the left and 144 from the top.
        LayoutParams param = new LayoutParams(740,305);
        param.topMargin = 144;
        param.leftMargin = 30;
        
        layout.addView(list,param);
        
        //post button
		final SwitchButton btnPost = new SwitchButton(this, R.drawable.rank_post,R.drawable.rank_post1, false);
	    btnPost.setText("Post");
	    LayoutParams btnPostParams = new LayoutParams(223,58);
	    btnPostParams.topMargin = 18;
	    btnPostParams.leftMargin = 446;
	    layout.addView(btnPost, btnPostParams);
	    btnPost.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				btnPost.switchStatus();
				// Id -1 selects the name-entry branch of onCreateDialog; Activity builds a dialog
				// only on its first showDialog for an id and reuses it afterwards.
				HistoryBase.this.showDialog(-1);
			}
	    });
	    
	    final SwitchButton btnBack = new SwitchButton(this, R.drawable.rank_back,R.drawable.rank_back1, false);
	    btnBack.setText("Back");
	    LayoutParams btnBackParams = new LayoutParams(127,58);
	    btnBackParams.topMargin = 18;
	    btnBackParams.leftMargin = 666;
	    layout.addView(btnBack, btnBackParams);
	    btnBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				HistoryBase.this.finish();
			}
	    });
	    
	    // This has to run before the loader starts, because both of its callbacks use
	    // loadingLayout.
	    addFoot(list);
        
	    AsyncTaskLoader loader = new AsyncTaskLoader();
	    loader.execute(new IAsyncCallback(){
			// the rows are read here, off the UI thread, and handed to the list in onComplete
			private ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
			@Override
			public void workToDo() {
				// The list is disabled and the spinner shown while rows are read; onComplete
				// reverses both.
				HistoryBase.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						list.setEnabled(false);
						loadingLayout.setVisibility(View.VISIBLE);
					}
				});
				
				JSONArray jsonArray = null;
		        try {
					// If the stored text does not parse, the exception is printed and jsonArray
					// stays null, so no rows are produced.
					jsonArray = new JSONArray(HistoryBase.this.getSharedPreferences("leda", MODE_PRIVATE).getString("history", ""));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		        
		        if(jsonArray != null){
		        	for(int i=0;i<jsonArray.length();i++){  
			        	HashMap<String, Object> map = new HashMap<String, Object>();   
			            // A missing field stops filling this map, but the partly filled map is
			            // still added as a row.
			            try {
			            	JSONObject jsonObject = jsonArray.getJSONObject(i);
			            	map.put("name", jsonObject.getString("name"));   
				            map.put("score", jsonObject.getString("score"));   
				            map.put("accuracy", jsonObject.getString("accuracy"));
				            map.put("combo", jsonObject.getString("combo"));
				            map.put("miss", jsonObject.getString("miss"));
				            map.put("judge",jsonObject.getString("judge"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
			            
			            rows.add(map);   
			        }
		        }
			}
			@Override
			public void onComplete() {
				// Rows are appended rather than replacing the list, then the adapter is told to
				// redraw.
				listItems.addAll(rows);
				listItemAdapter.notifyDataSetChanged();
				loadingLayout.setVisibility(View.GONE);
				list.setEnabled(true);
			} 
	    });
	    
	    // The ad banner goes into a separate vertical layout added over the main content.
	    LinearLayout parentLayout = new LinearLayout(this);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout adLayout = new LinearLayout(this);
        AdView adView = new AdView(this,adLayout);
        adView.DisplayAd(20);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        parentLayout.addView(adLayout, params);
        this.addContentView(parentLayout,new ViewGroup.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override   
    protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if(id >= 0){
			dialog = new AlertDialog.Builder(this)
            .setTitle("Congratulations!").setMessage("You get the Rank " + id)
            .setNegativeButton("OK", 
        		new DialogInterface.OnClickListener() {
        			@Override   
        			public void onClick(DialogInterface dialog, int whichButton) {
        				dialog.dismiss();
        			}
        		})
        	.create();
		}else if(id == -3){
			dialog = new AlertDialog.Builder(this)
            .setTitle("Sorry!").setMessage("Not enough points to upload your grade,you can get points by click more button")
            .setNegativeButton("close", 
        		new DialogInterface.OnClickListener() {
        			@Override   
        			public void onClick(DialogInterface dialog, int whichButton) {
        				dialog.dismiss();
        			}
        		})
        	.create();
		}else{
			RelativeLayout dialogLayout=new RelativeLayout (this); 
			dialogLayout.setBackgroundResource(R.drawable.checkbg);
			final EditText editText = new EditText(this);
			
	        LayoutParams param = new LayoutParams(336,60);
	        editText.setSingleLine();
	        // The name is kept to one line of at most eight characters.
	        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
	        editText.setBackgroundResource(0);
	        param.topMargin = 58;
	        param.leftMargin = 38;
	        dialogLayout.addView(editText,param);
	        //check button
			final SwitchButton btnCheck = new SwitchButton(this, R.drawable.rank_check,R.drawable.rank_check1, false);
		    btnCheck.setText("OK");
		    LayoutParams btnCheckParams = new LayoutParams(130,55);
		    btnCheckParams.topMargin = 148;
		    btnCheckParams.leftMargin = 256;
		    btnCheck.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Nothing happens and the dialog stays open when no rows are loaded or when
					// the chosen row's score is exactly "0".
					if(listItems.isEmpty()){
						return;
					}
					HashMap<String, Object> item = listItems.get(position);
					if(item.get("score").toString().equals("0")){
						return;
					}
					dismissDialog(-1);
					// A blank or all-space name becomes "user"; any other name is used untrimmed.
					String name = editText.getEditableText().toString().trim().length() == 0?"user":editText.getEditableText().toString();
					String score = item.get("score").toString();
					// The percent sign is stripped before parsing, so "95%" becomes 95; each field
					// must then be a plain integer, because parseInt throws NumberFormatException,
					// which is not caught here.
					String accuracy = item.get("accuracy").toString().replace("%", "");
					String combo = item.get("combo").toString();
					String judge = item.get("judge").toString().replace("%", "");
					String miss = item.get("miss").toString();
					try {
						// The name is URL-encoded as GBK before it goes into the query string.
						post = String.format(AddRank,URLEncoder.encode(name, "gbk"),Integer.parseInt(score),Integer.parseInt(accuracy),Integer.parseInt(combo),Integer.parseInt(miss),Integer.parseInt(judge));
						HttpUtil.postRank(HistoryBase.this, post);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
		    });
		    dialogLayout.addView(btnCheck, btnCheckParams);
		    // The custom-styled dialog holds a 426x216 layout with the text field and OK button.
		    dialog = new Dialog (this,R.style.CustomDialogStyle);
		    dialog.addContentView(dialogLayout,new RelativeLayout.LayoutParams(426,216));
		}
	    return dialog;  
	}  
	
	/**
	 * Builds the spinner container centred on the root layout, not inside the list, and leaves it
	 * hidden until loading starts.
	 */
	private void addFoot(ListView listView) {
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(progressBar);
		loadingLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,   
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(loadingLayout, params);
		loadingLayout.setVisibility(View.GONE);
	}

}
