/*
 * Lets the player pick a song from folders under /sdcard/leda, shown in a rotating cover gallery,
 * and then start the game or buy the song's download. Each song folder is parsed into a
 * MusicComponent in resPaths. Selecting a cover plays its local preview and fills the bottom
 * console, while tapping the centred cover swaps it for a detail panel with difficulty rows and a
 * Play or Download button. Play starts LedaBase with the chosen song and difficulty. Download asks
 * the points service for the balance, and getUpdatePoints then opens the cost dialog, whose Ok
 * spends 80 points and starts HttpUtil's download.
 */
package cn.syvevel.leda;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syvevel.leda.scene.widget.GalleryRocate;
import cn.syvevel.leda.scene.widget.IClickListener;
import cn.syvevel.leda.scene.widget.SwitchButton;
import cn.syvevel.leda.util.FileUtil;
import cn.syvevel.leda.util.HttpUtil;

import com.waps.AdView;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * Listens to its own gallery's selection and receives point totals from the points service through
 * UpdatePointsNotifier.
 */
public class SelectMusic extends Activity implements OnItemSelectedListener,
		GameConstants, UpdatePointsNotifier {

	/**
	 * Cover view taken out of the opened gallery item, kept so it can be put back when the panel
	 * closes or another cover is opened.
	 */
	private View imageViewTemp;
	private MediaPlayer mediaPlayer;
	/**
	 * Gallery item frame that hosts the open detail panel; it stays null until the first cover is
	 * opened.
	 */
	private FrameLayout coverLayout;
	private FrameLayout consoleLayout;
	/**
	 * Index of the gallery's selected song, set in onItemSelected and used by the console, the
	 * preview and the download.
	 */
	private int position;
	/**
	 * One entry per song folder, filled by ImageAdapter.loadCovers before the gallery gets its
	 * adapter, so its length is the gallery's item count.
	 */
	private MusicComponent[] resPaths;
	private SwitchButton rankButton;
	protected SwitchButton playButton;
	/**
	 * True while the quiet switch is on; the preview player is then released and not rebuilt in
	 * onStart.
	 */
	private boolean quiet;
	/**
	 * True while a detail panel replaces a cover; it changes touch routing, the back button, the
	 * console refresh and the panel's redraw loop.
	 */
	private boolean panelOpen = false;
	/**
	 * Last point total from the points service, shown and checked in dialog 1.
	 */
	private int points;
	private ImageView cdView;
	/**
	 * Set just before points are spent for a download, so the next points callback does not reopen
	 * the cost dialog.
	 */
	protected boolean download;
	private ProgressDialog progressDialog;
	/**
	 * Star count of the focused difficulty row, sent to the game as the "def" extra; it stays 0 if
	 * no row ever took focus.
	 */
	private int def;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The no-title feature must be requested before any content view is set, which happens
		// later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final FrameLayout rootLayout = new FrameLayout(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("Download");
		progressDialog.setMessage("Progress......");
		progressDialog.setProgress(100);
		progressDialog.setIndeterminate(false);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				SelectMusic.this.finish();
			}
		});
		progressDialog.setCancelable(false);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setLooping(false);
		// Gallery subclass whose touch dispatch is redirected while a panel is open.
		final GalleryRocate coverFlow = new GalleryRocate(this) {

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				boolean handled = true;
				// Hit-tests the rank button first, then the play button, and sends any other touch
				// to the open panel's frame instead of the gallery, so the gallery does not scroll
				// under an open panel.
				if (panelOpen) {
					// While a detail panel is open, route touches to its buttons or the panel itself
					Rect rect = new Rect();
					rankButton.getGlobalVisibleRect(rect);
					if (rect.contains((int) event.getX(),
							(int) event.getY())) {
						rankButton.dispatchTouchEvent(event);
					} else {
						Rect rect1 = new Rect();
						playButton.getGlobalVisibleRect(rect1);
						if (rect1.contains((int) event.getX(),
								(int) event.getY())) {
							playButton.dispatchTouchEvent(event);
						} else {
							handled = coverLayout.dispatchTouchEvent(event);
						}
					}
				} else {
					handled = super.dispatchTouchEvent(event);
				}
				return handled;
			}

		};
		coverFlow.setOnItemSelectedListener(this);
		ImageAdapter coverImageAdapter =  new ImageAdapter(this);
		coverFlow.setAdapter(coverImageAdapter);
		coverFlow.setBackgroundResource(R.drawable.bg);
		coverFlow.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Acts only when the tapped item is the centred, selected one; a tap on a side
				// cover lets the gallery bring it to the centre instead.
				if (position == coverFlow.getSelectedItemPosition()) {
					// Puts the saved cover back into the previously opened item before a new panel
					// is built, so at most one item shows a panel.
					if (coverLayout != null) {
						coverLayout.removeAllViews();						coverLayout.addView(imageViewTemp);
					}
					clearConsole();
					panelOpen = true;
					// The cast holds because ImageAdapter.getView wraps each cover in a
					// FrameLayout whose child 0 is the cover image.
					coverLayout = (FrameLayout) view;
					imageViewTemp = coverLayout.getChildAt(0);
					coverLayout.removeAllViews();
					// Panel that draws the song's back panel image turning about (266, 246), with
					// the fixed front frame drawn over it unrotated.
					RelativeLayout panel = new RelativeLayout(
							SelectMusic.this) {
						private Bitmap mBack;
						private Bitmap mFront;
						private int rotation = 0;
						private Paint paint;
						{
							mBack = BitmapFactory
									.decodeFile(resPaths[position].backPanel);
							mFront = BitmapFactory.decodeResource(
									this.getResources(), R.drawable.choose_bg4);
							paint = new Paint(Paint.ANTI_ALIAS_FLAG);
						}
						@Override
						public void draw(Canvas canvas) {
							super.draw(canvas);
							canvas.save();
							// Each draw turns the back image 2 degrees more and wraps it above
							// 360, so draw 181 rotates by 362 and then stores 2.
							canvas.rotate(rotation += 2, 266, 246);
							if (rotation > 360) {
								rotation -= 360;
							}
							canvas.drawBitmap(mBack, 40, 20, paint);
							
							canvas.restore();
							canvas.drawBitmap(mFront, 0, 0,paint);
							// Schedules the next frame 100 ms later while the panel is open, about
							// 20 degrees a second; closing the panel stops the loop after one more
							// draw.
							if (panelOpen) {
								postInvalidateDelayed(100);
							}
						}

					};
					panel.setBackgroundResource(R.drawable.choose_bbg);
					TextView infoView = new TextView(SelectMusic.this);
					infoView.setTypeface(Typeface.DEFAULT_BOLD);
					infoView.setTextColor(Color.WHITE);
					infoView.setText(resPaths[position].groupName + "    "
							+ resPaths[position].length + "   ");
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.topMargin = 35;
					params.leftMargin = 95;
					panel.addView(infoView, params);
					rankButton = new SwitchButton(SelectMusic.this,
							R.drawable.rank, R.drawable.rank1, false);
					rankButton.setText("Rank");
					params = new RelativeLayout.LayoutParams(64, 34);
					params.topMargin = 30;
					params.rightMargin = 22;
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					rankButton.setFocusableInTouchMode(true);
					rankButton.setClickable(true);
					rankButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Log.v("pp", "pp");
						}
					});
					panel.addView(rankButton, params);
					// One row per difficulty level, stacked 55 px apart: with levels {3,5,7} the
					// rows sit at top margins 120, 175 and 230.
					int marginTop = 120;
					final int delta = 55;
					for (int i = 0; i < resPaths[position].level.length; i++) {
						final int level = i;
						RelativeLayout row = new RelativeLayout(
								SelectMusic.this);
						row.setFocusableInTouchMode(true);
						row.setBackgroundResource(R.drawable.choose_bg);
						row.setClickable(true);
						row.setPadding(10, 10, 0, 10);
						row.setGravity(Gravity.CENTER_VERTICAL);
						row.setOnFocusChangeListener(new OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v,boolean hasFocus) {
								if(hasFocus){
									v.setBackgroundResource(R.drawable.choose_bg1);
									// Stores the level's value, not the row index, so focusing the
									// second row of {3,5,7} sets def to 5.
									def = resPaths[position].level[level];
								}else{
									v.setBackgroundResource(R.drawable.choose_bg);
								}
							}
						});
						RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
								463, 45);
						lps.topMargin = marginTop;
						lps.leftMargin = 40;
						TextView tv = new TextView(SelectMusic.this);
						tv.setTextColor(Color.WHITE);
						tv.setTextSize(15);
						tv.setText(resPaths[position].name + "   ");
						row.addView(tv);
						LinearLayout stars = new LinearLayout(
								SelectMusic.this);
						// Shows one star image per unit of that level's value.
						for (int j = 0; j < resPaths[position].level[i]; j++) {
							ImageView star = new ImageView(SelectMusic.this);
							star.setImageResource(R.drawable.level);
							stars.addView(star);
						}
						params = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.rightMargin = 20;
						params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
						row.addView(stars, params);
						panel.addView(row, lps);
						marginTop += delta;
					}
					RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
							100, 100);
					// A song counts as local when its wave file exists; otherwise the button
					// offers a download and gets a wider 238x80 box.
					if (resPaths[position].local) {
						playButton = new SwitchButton(SelectMusic.this,
								R.drawable.play, R.drawable.play1, false);
						playButton.setText("Play");
					} else {
						playButton = new SwitchButton(SelectMusic.this,
								R.drawable.download, R.drawable.download, false);
						playButton.setText("Download");
						viewParams = new RelativeLayout.LayoutParams(238, 80);
					}
					playButton.setClickListener(new IClickListener() {

						@Override
						public void click() {
							// SelectMusic.this.position matches the clicked position here, since
							// the panel opens only on the selected item.
							if(resPaths[position].local){
								SelectMusic.this.finish();
								Intent intent = new Intent(SelectMusic.this,
										LedaBase.class);
								intent.putExtra("music",
										resPaths[SelectMusic.this.position]);
								intent.putExtra("def",
										def);
								SelectMusic.this.startActivity(intent);
							}else{
								// Download does not start yet: the balance comes back through
								// getUpdatePoints, which opens dialog 1.
								AppConnect.getInstance(SelectMusic.this).getPoints(SelectMusic.this);
							}
						}
					});
					viewParams.topMargin = 360;
					viewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					panel.addView(playButton, viewParams);
					Gallery.LayoutParams ps = new Gallery.LayoutParams(528, 480);
					panel.setLayoutParams(ps);
					coverLayout.addView(panel);
					// Opening effect: the item grows from half size about (300, 300) and fades in
					// from 0.2 alpha over 500 ms.
					AnimationSet set = new AnimationSet(true);
					set.setInterpolator(new AccelerateDecelerateInterpolator());
					ScaleAnimation ta = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
							300, 300);
					ta.setDuration(500);
					set.addAnimation(ta);
					AlphaAnimation aa = new AlphaAnimation(0.2f, 1f);
					aa.setDuration(500);
					set.addAnimation(aa);
					coverLayout.startAnimation(set);
				}
			}
		});
		// Starts on the middle song, for example index 2 of 5; with no songs this selects 0.
		coverFlow.setSelection(coverFlow.getCount() / 2);

		rootLayout.addView(coverFlow);
		cdView = new ImageView(SelectMusic.this);
		cdView.setBackgroundResource(R.drawable.cdbg);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(415, 234);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		rootLayout.addView(cdView, params);
		rootLayout.addView(createConsole());
		SwitchButton backButton = new SwitchButton(this, R.drawable.back,
				R.drawable.back1, false);
		backButton.setText("Back");
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {				
				// Back leaves the screen when no panel is open; otherwise it restores the saved
				// cover and the console for the selected song.
				if(!panelOpen){
					SelectMusic.this.finish();		
				}else{					
					panelOpen = false;
					coverLayout.removeAllViews();
					coverLayout.addView(imageViewTemp);
					clearConsole();
					addConsole();
				}				
			}
		});
		params = new FrameLayout.LayoutParams(50, 65);
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		rootLayout.addView(backButton, params);
		final SwitchButton quietButton = new SwitchButton(this, R.drawable.quiet,
				R.drawable.quiet1, true);
		quietButton.setText("Quiet");
		quietButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the icon state; quiet on releases the player and quiet off creates a
				// fresh, unprepared one.
				quietButton.switchStatus();
				quiet = !quiet;
				if (quiet) {
					mediaPlayer.release();
				}else{
					mediaPlayer = new MediaPlayer();
				}
			}
		});
		params = new FrameLayout.LayoutParams(50, 65);
		params.gravity = Gravity.BOTTOM | Gravity.LEFT;
		rootLayout.addView(quietButton, params);
		setContentView(rootLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		LinearLayout viewLayout = new LinearLayout(this);
		viewLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout adLayout=new LinearLayout(this);
        AdView adView=new AdView(this, adLayout);
        adView.DisplayAd(20);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewLayout.addView(adLayout, params1);
        // Adds the ad strip as a second content view on top of the full-screen root layout.
        addContentView(viewLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Creates the 190 px bottom strip that addConsole fills and clearConsole empties; it keeps a
	 * reference in consoleLayout.
	 */
	private FrameLayout createConsole() {
		FrameLayout layout = new FrameLayout(this);
		consoleLayout = layout;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 190);
		layoutParams.gravity = Gravity.BOTTOM;
		layout.setLayoutParams(layoutParams);
		return layout;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		this.position = position;
		// Plays the selected song's wave file from its folder; reset comes first because the
		// player may still hold the last preview. Errors are printed and skipped.
		try {
			if (resPaths[this.position].local) {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(resPaths[this.position].folder + "/"
						+ resPaths[this.position].wave);
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The console is not refreshed while a panel is open, because it stays hidden until the
		// panel closes.
		if(!panelOpen){			
			clearConsole();
			addConsole();
		}

	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	private void clearConsole() {
		cdView.setVisibility(View.GONE);
		consoleLayout.removeAllViews();
	}

	/**
	 * Shows the CD background and stacks name, group and length at top margins 0, 35 and 70, with
	 * the stars at 110.
	 */
	private void addConsole() {
		cdView.setVisibility(View.VISIBLE);
		TextView textView = new TextView(this);
		textView.setTextColor(Color.GRAY);
		textView.setText(resPaths[position].name);
		textView.setTextSize(14);
		textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				236, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = 0;
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		consoleLayout.addView(textView, layoutParams);
		textView = new TextView(this);
		textView.setTextColor(Color.GRAY);
		textView.setTextSize(12);
		textView.setText(resPaths[position].groupName);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutParams = new FrameLayout.LayoutParams(236,
				LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = 35;
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		consoleLayout.addView(textView, layoutParams);
		TextView textView3 = new TextView(this);
		textView3.setTextColor(Color.GRAY);
		textView3.setTextSize(12);
		textView3.setText(resPaths[position].length);
		textView3.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutParams = new FrameLayout.LayoutParams(236,
				LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = 70;
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		consoleLayout.addView(textView3, layoutParams);
		// Stars return false from onTouchEvent so touches on them are not consumed.
		LinearLayout stars = new LinearLayout(this) {

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return false;
			}

		};
		// The console shows the star count of the first difficulty, level[0].
		for (int i = 0; i < resPaths[position].level[0]; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.level);
			stars.addView(imageView);
		}
		layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = 110;
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		consoleLayout.addView(stars, layoutParams);
	}

	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
			loadCovers();
		}

		/**
		 * Each subdirectory of /sdcard/leda is one song and must hold an info.le file; plain files
		 * there are skipped by the filter.
		 */
		private void loadCovers() {
			File songsFolder = new File("/sdcard/leda");
			File[] names = songsFolder.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return pathname.isDirectory();
				}
			});
			// no song folder yet: no songs
			resPaths = new MusicComponent[names == null ? 0 : names.length];
			for (int i = 0; i < resPaths.length; i++) {
				resPaths[i] = loadMusicComponent(names[i].getAbsolutePath()
						+ "/", "info.le");
				resPaths[i].folder = names[i].getAbsolutePath();
			}
		}

		/**
		 * Maps info.le fields by index: 0 name, 1 group, 2 length, 3 comma-separated levels, 4
		 * offset, 5 bpm, 6 wave file name, 7 url.
		 */
		private MusicComponent loadMusicComponent(String folderPath, String leName) {
			MusicComponent musicComponent = new MusicComponent();
			String[] content = FileUtil.readLeFileOnSDCARD(folderPath + leName);
			musicComponent.bpm = Float.parseFloat(content[5]);
			musicComponent.groupName = content[1];
			musicComponent.length = content[2];
			// A levels field of "3,5,7" becomes {3,5,7}, one entry per difficulty row in the
			// panel.
			String[] levels = content[3].split(",");
			musicComponent.level = new int[levels.length];
			for (int i = 0; i < levels.length; i++) {
				musicComponent.level[i] = Integer.parseInt(levels[i]);
			}
			musicComponent.name = content[0];
			musicComponent.offset = Float.parseFloat(content[4]);
			musicComponent.wave = content[6];
			File file = new File(folderPath + "/" + musicComponent.wave);
			musicComponent.local = file.exists();
			// Image paths are built on folderPath, which already ends with "/", so folder and file
			// join directly.
			musicComponent.backHeader = folderPath + "backheader.png";
			musicComponent.backPanel = folderPath + "backpanel.png";
			musicComponent.frontPanel = folderPath + "frontpanel.png";
			musicComponent.loading = folderPath + "loading.png";
			musicComponent.rank = folderPath + "rank.png";
			musicComponent.url = content[7];
			return musicComponent;
		}

		public int getCount() {
			return resPaths.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a new view on each call without reusing convertView, decoding the song's front
		 * panel image as the cover.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(mContext);
			imageView.setImageBitmap(BitmapFactory
					.decodeFile(resPaths[position].frontPanel));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					258, 430);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_START);
			imageView.setBackgroundResource(mGalleryItemBackground);
			// The wrapping FrameLayout is what onItemClick empties and fills with the detail
			// panel.
			FrameLayout layout = new FrameLayout(mContext);
			layout.addView(imageView);
			return layout;
		}

	}

	@Override
	protected void onStop() {
		// Releases the preview player and closes the panel flag when the activity leaves the
		// screen.
		mediaPlayer.release();
		panelOpen = false;
		super.onStop();
	}

	@Override
	protected void onStart() {
		// Drops whatever player is held and makes a new one unless quiet is on.
		mediaPlayer.release();
		// quiet keeps the preview released until it is turned off
		if (!quiet) {
			mediaPlayer = new MediaPlayer();
		}
		super.onStart();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		
		// Dialog 1 asks to spend points on the selected song's download; removeDialog(1) in
		// getUpdatePoints forces it to be rebuilt with the current point total.
		case 1:
			
			dialog = new AlertDialog.Builder(SelectMusic.this)
					.setTitle("Message!")
					.setMessage(
							"You have " + points + " points,download the music?")
					.setNeutralButton("Ok",
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Downloads need at least 80 points; fewer shows the
									// not-enough-points dialog (-1) instead.
									if (points >= 80) {
										progressDialog.show();										
										download = true;
										HttpUtil.downloadFile(
												progressDialog,
												resPaths[SelectMusic.this.position]);

										// Spending triggers another points callback; download was
										// set above so that callback skips dialog 1.
										AppConnect.getInstance(
												SelectMusic.this).spendPoints(
												80, SelectMusic.this);
									} else {
										SelectMusic.this.showDialog(-1);
									}

								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			break;
		default:
			// Every other id, including -1, gets the not-enough-points message.
			dialog = new AlertDialog.Builder(SelectMusic.this)
					.setTitle("Message!")
					.setMessage(
							"You do not have enough points,you can get points by click 'more' button")
					.setNegativeButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			break;
		}
		return dialog;
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		points = pointTotal;
		// A plain balance query opens the cost dialog; the callback after a spend only clears the
		// flag.
		if(!download){
			// Dialog work is posted to the UI thread, so the callback can arrive on any thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Removes the cached dialog so onCreateDialog rebuilds its message with the
					// new points value.
					removeDialog(1);
					showDialog(1);					
				}
			});
		}	
		download = false;
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		// A failed query shows the not-enough-points dialog unless a download spend is in
		// progress; the flag is cleared either way.
		if(!download){
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showDialog(-1);					
				}
			});
		}
		download = false;
	}
}
