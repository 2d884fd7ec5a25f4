/*
 * Plays one chart as a four-key rhythm game scene. onLoadResources loads every texture, font and
 * the song file, then turns the chart lines into a queue of Body timing entries. onLoadScene
 * builds the layers and sprites, then starts three timers: a song countdown, a delayed music
 * start, and a self-rescheduling spawner that turns queued bodies into Rhythm arrows. Each frame,
 * onManagedUpdate stores the arrow inside rectHit in hitArrow, and the key sprites' touch handlers
 * judge against it, updating shared score, combo and miss counters. A pause button opens a modal
 * MenuScene whose items leave the scene, resume it after a countdown, or restart it.
 * onLoadResources must run before onLoadScene, because the scene reads the component, the body
 * queue and the texture regions that loading fills.
 */
package cn.syvevel.leda.scene;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.opengl.GLES10;

import cn.syvevel.leda.GameConstants;
import cn.syvevel.leda.LedaBase;
import cn.syvevel.leda.MusicComponent;
import cn.syvevel.leda.ScoreBase;
import cn.syvevel.leda.SelectMusic;
import cn.syvevel.leda.music.Body;
import cn.syvevel.leda.scene.widget.ComboSprite;
import cn.syvevel.leda.scene.widget.MaxSprite;
import cn.syvevel.leda.scene.widget.Rhythm;
import cn.syvevel.leda.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.IParticleEmitter;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.AccelerationInitializer;
import org.anddev.andengine.entity.particle.initializer.AlphaInitializer;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.particle.initializer.ScaleInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.item.IMenuItem;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.util.GLHelper;

public class Main extends LedaScene implements GameConstants,
		MenuScene.IOnMenuItemClickListener {
	// ===========================================================
	// Textures
	// ===========================================================
	private BitmapTextureAtlas backGroundAtlas;
	private BitmapTextureAtlas backGroundAtlas2;
	private BitmapTextureAtlas backGroundAtlas3;
	private BitmapTextureAtlas downKeyAtlas;
	private BitmapTextureAtlas leftKeyAtlas;
	private BitmapTextureAtlas rightKeyAtlas;
	private BitmapTextureAtlas upKeyAtlas;
	private BitmapTextureAtlas dancerAtlas;
	private BitmapTextureAtlas pauseKeyAtlas;
	private BitmapTextureAtlas snowAtlas;
	private BitmapTextureAtlas treeBlingAtlas;
	private BitmapTextureAtlas mFontAtlas;
	private BitmapTextureAtlas mTimeAtlas;
	private BitmapTextureAtlas mScoreAtlas;
	private BitmapTextureAtlas topSnowAtlas;
	private BitmapTextureAtlas startDigitAtlas;
	private BitmapTextureAtlas mArrowUpTexture;
	private BitmapTextureAtlas mArrowDownTexture;
	private BitmapTextureAtlas mArrowLeftTexture;
	private BitmapTextureAtlas mArrowRightTexture;
	private BitmapTextureAtlas mParticleSnowTexture;
	private BitmapTextureAtlas mLastArrowTexture;
	private BitmapTextureAtlas mLastEndTexture;
	private BitmapTextureAtlas mMaxPercentTexture;
	private BitmapTextureAtlas mMaxNumberTexture;
	private BitmapTextureAtlas mMaxTexture;
	private BitmapTextureAtlas mMissTexture;
	private BitmapTextureAtlas mComboPercentTexture;
	private BitmapTextureAtlas mComboNumberTexture;
	private BitmapTextureAtlas mComboTexture;

	private BitmapTextureAtlas mPauseTexture;
	// ===========================================================
	// Texture Regions
	// ===========================================================
	private TextureRegion backGroundRegion;
	private TextureRegion backGroundRegion2;
	private TextureRegion backGroundRegion3;
	private TextureRegion snowRegion;
	private TextureRegion topSnowRegion;
	private TextureRegion startDigitRegion;
	private TextureRegion treeBlingRegion;
	private TextureRegion mLastArrowUpTextureRegion;
	private TextureRegion mLastArrowDownTextureRegion;
	private TextureRegion mLastArrowLeftTextureRegion;
	private TextureRegion mLastArrowRightTextureRegion;
	private TextureRegion mLastEndUpTextureRegion;
	private TextureRegion mLastEndDownTextureRegion;
	private TextureRegion mLastEndLeftTextureRegion;
	private TextureRegion mLastEndRightTextureRegion;
	private TextureRegion mArrowUpTextureRegion;
	private TextureRegion mArrowDownTextureRegion;
	private TextureRegion mArrowLeftTextureRegion;
	private TextureRegion mArrowRightTextureRegion;
	private TextureRegion mParticleSnowRegion;
	private TextureRegion mMaxRegion;
	private TextureRegion mMissRegion;
	private TextureRegion mMaxPercentRegion;
	private TextureRegion mComboPercentRegion;
	/**
	 * Ten regions, one per digit, indexed by digit value and cut from "sn/m<k>.png" in the loading
	 * loop; MaxSprite draws its percentage from them.
	 */
	private TextureRegion[] mMaxNumberRegion;
	/**
	 * Ten regions, one per digit, indexed by digit value and cut from "bn/m<k>.png"; ComboSprite
	 * draws the combo count from them.
	 */
	private TextureRegion[] mComboNumberRegion;
	private TextureRegion mComboRegion;
	private TextureRegion mPauseBgRegion;
	private TextureRegion mPauseBackRegion;
	private TextureRegion mPauseStartRegion;
	private TextureRegion mPauseReplayRegion;
	private TiledTextureRegion downKeyRegion;
	private TiledTextureRegion leftKeyRegion;
	private TiledTextureRegion rightKeyRegion;
	private TiledTextureRegion upKeyRegion;
	private TiledTextureRegion dancerRegion;
	private TextureRegion pauseKeyRegion;

	// ===========================================================
	// Sprite or Entity
	// ===========================================================
	private ComboSprite comboSprite;
	private MaxSprite maxSprite;
	private ChangeableText scoreText;

	// ===========================================================
	// Objects
	// ===========================================================
	private LinkedList<Body> bodyList = new LinkedList<Body>();
	/**
	 * Chart taken from the launching intent's "music" extra. The chosen level is loaded into it,
	 * and conversionBody then reads its bpm, scrollSpeed and content.
	 */
	private MusicComponent component;
	/**
	 * Remains null if the song file could not be opened, so every use below checks for null first.
	 */
	private Music music;
	/**
	 * Burst of particles at the hit point, shown on a successful hit. Spawning is off until a key
	 * handler turns it on.
	 */
	private MyParticleSystem particleSystem;
	private Font font;
	private Font timeFont;
	private Font mScoreFont;
	private Sprite mMenuSceneBg;
	/**
	 * Pause overlay, shown as a modal child scene by the pause key.
	 */
	protected MenuScene mMenuScene;
	private SpriteMenuItem replayMenuItem;
	private SpriteMenuItem startMenuItem;
	private SpriteMenuItem backMenuItem;

	// ===========================================================
	// Variables
	// ===========================================================
	private int time = 0;
	/**
	 * Level number taken from the intent's "def" extra. It picks the chart data and, for levels 1
	 * and 3, the scroll speed.
	 */
	private int def;
	/**
	 * Delay in seconds before the first spawn tick, taken from the chart's offset.
	 */
	private float beginDelay;
	/**
	 * Running score. Each hit adds the judge value plus 20 times the combo after that hit.
	 */
	private long mScore;
	private int missCount;
	/**
	 * Count of non-zero note slots found while parsing. It is the divisor for both accuracy and
	 * average judge at the end of the song.
	 */
	private int totalCount;
	private int maxCombo;
	/**
	 * Sum of all touchUp judge values. Divided by totalCount, it gives the average judge passed to
	 * the score screen.
	 */
	private int mJudgeTotal;
	/**
	 * Arrow now overlapping rectHit, or null when none does. It is written each frame by
	 * onManagedUpdate and read by the four key handlers.
	 */
	private Rhythm hitArrow;
	/**
	 * First child of the hit layer, checked each frame against rectMiss.
	 */
	private Rhythm firstArrow;
	/**
	 * Seconds left in the song. It is parsed from the "m:ss" length and counted down by the
	 * 1-second timer; reaching zero ends the game.
	 */
	private int mSecond;
	/**
	 * Countdown digit on the pause menu. It draws startDigitAtlas, which the resume countdown
	 * reloads with a new image.
	 */
	private Sprite digitSprite;

	// ===========================================================
	// Methods
	// ===========================================================
	public Main(LedaBase pContext, Engine pEngine) {
		super(pContext, pEngine);
		// Touch-area binding keeps later move and up events going to the key that received the
		// down event, so a key's release branch still runs when the finger slides off it.
		setTouchAreaBindingEnabled(true);
	}

	@Override
	protected void onLoadResources() {
		// conversionBody only appends, so any bodies left from an earlier load are cleared first.
		bodyList.clear();

		// Start time of loading, used at the end to make loading last at least 9000 ms.
		final long time = System.currentTimeMillis();
		// All asset names below, such as "bn/m3.png", resolve under this base path.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/main/");
		backGroundAtlas = new BitmapTextureAtlas(1024, 512);
		backGroundRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(backGroundAtlas, mContext, "main_bg.png", 0, 0);
		backGroundAtlas2 = new BitmapTextureAtlas(256, 256);
		backGroundRegion2 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(backGroundAtlas2, mContext, "main_bg2.png", 0,
						0);
		treeBlingAtlas = new BitmapTextureAtlas(256, 256);
		treeBlingRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(treeBlingAtlas, mContext, "tree_bling.png", 0,
						0);
		backGroundAtlas3 = new BitmapTextureAtlas(1024, 512);
		backGroundRegion3 = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(backGroundAtlas3, mContext, "main_bg3.png", 0,
						0);
		// Each key texture is one column of two tiles: tile 0 is shown released and tile 1
		// pressed, matching setCurrentTileIndex in the key handlers.
		rightKeyAtlas = new BitmapTextureAtlas(128, 256);
		rightKeyRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(rightKeyAtlas, mContext, "right.png", 0,
						0, 1, 2);
		leftKeyAtlas = new BitmapTextureAtlas(128, 256);
		leftKeyRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(leftKeyAtlas, mContext, "left.png", 0, 0,
						1, 2);
		upKeyAtlas = new BitmapTextureAtlas(128, 256);
		upKeyRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(upKeyAtlas, mContext, "up.png", 0, 0, 1,
						2);
		downKeyAtlas = new BitmapTextureAtlas(128, 256);
		downKeyRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(downKeyAtlas, mContext, "down.png", 0, 0,
						1, 2);
		pauseKeyAtlas = new BitmapTextureAtlas(64, 64);
		pauseKeyRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(pauseKeyAtlas, mContext, "pause_button.png",
						0, 0);
		snowAtlas = new BitmapTextureAtlas(64, 64);
		snowRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				snowAtlas, mContext, "snow.png", 0, 0);
		topSnowAtlas = new BitmapTextureAtlas(64, 64);
		topSnowRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(topSnowAtlas, mContext, "top_snow.png", 0, 0);
		startDigitAtlas = new BitmapTextureAtlas(64, 64);
		startDigitRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(startDigitAtlas, mContext, "bn/m3.png", 0, 0);

		// Name font in orange (255, 200, 0). The time and score fonts below are white, each on its
		// own narrow atlas row.
		mFontAtlas = new BitmapTextureAtlas(1024, 32);
		font = new Font(mFontAtlas,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD), DEFAULT_FONT_SIZE, true,
				Color.rgb(0xff, 200, 0));

		mTimeAtlas = new BitmapTextureAtlas(256, 32);
		timeFont = new Font(mTimeAtlas,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD), DEFAULT_FONT_SIZE, true,
				Color.WHITE);
		mScoreAtlas = new BitmapTextureAtlas(512, 32);
		mScoreFont = new Font(mScoreAtlas,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD), DEFAULT_FONT_SIZE, true,
				Color.WHITE);

		// Arrow head icons use premultiplied-alpha bilinear filtering. The long-note body and end
		// textures below use default options.
		this.mArrowUpTexture = new BitmapTextureAtlas(64, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mArrowUpTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mArrowUpTexture, mContext, "upicon.png",
						0, 0);
		this.mArrowDownTexture = new BitmapTextureAtlas(64, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mArrowDownTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mArrowDownTexture, mContext,
						"downicon.png", 0, 0);
		this.mArrowLeftTexture = new BitmapTextureAtlas(64, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mArrowLeftTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mArrowLeftTexture, mContext,
						"lefticon.png", 0, 0);
		this.mArrowRightTexture = new BitmapTextureAtlas(64, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mArrowRightTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mArrowRightTexture, mContext,
						"righticon.png", 0, 0);
		// Four 64x64 long-note body images share one 128x128 atlas, one per quadrant: up (0,0),
		// down (0,64), left (64,0), right (64,64).
		this.mLastArrowTexture = new BitmapTextureAtlas(128, 128);
		this.mLastArrowUpTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mLastArrowTexture, mContext,
						"last_blue.png", 0, 0);
		this.mLastArrowDownTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mLastArrowTexture, mContext,
						"last_red.png", 0, 64);
		this.mLastArrowLeftTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mLastArrowTexture, mContext,
						"last_yellow.png", 64, 0);
		this.mLastArrowRightTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mLastArrowTexture, mContext,
						"last_green.png", 64, 64);
		// End caps for long notes, in the same quadrant layout as the body atlas above.
		this.mLastEndTexture = new BitmapTextureAtlas(128, 128);
		this.mLastEndUpTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mLastEndTexture, mContext,
						"last_blue_end.png", 0, 0);
		this.mLastEndDownTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mLastEndTexture, mContext,
						"last_red_end.png", 0, 64);
		this.mLastEndLeftTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mLastEndTexture, mContext,
						"last_yellow_end.png", 64, 0);
		this.mLastEndRightTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mLastEndTexture, mContext,
						"last_green_end.png", 64, 64);

		this.mParticleSnowTexture = new BitmapTextureAtlas(64, 64);
		this.mParticleSnowRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mParticleSnowTexture, mContext,
						"big.png", 0, 0);
		this.mMaxTexture = new BitmapTextureAtlas(64, 64);
		this.mMaxRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mMaxTexture, mContext, "max.png", 0, 0);
		this.mMissTexture = new BitmapTextureAtlas(128, 64);
		this.mMissRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mMissTexture, mContext, "miss.png", 0, 0);
		this.mMaxPercentTexture = new BitmapTextureAtlas(64, 64);
		this.mMaxPercentRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mMaxPercentTexture, mContext,
						"max_percent.png", 0, 0);
		// The ten max digits sit in a 3-row grid of 32-pixel cells, filled column by column.
		this.mMaxNumberTexture = new BitmapTextureAtlas(128, 128);
		mMaxNumberRegion = new TextureRegion[10];
		int k = 0;
		int x = 0;
		// Outer loop steps the column x and inner loop steps the row y. k=0..2 go to x=0 with y=0,
		// 32, 64; k=3..5 go to x=32; k=6..8 go to x=64; k=9 goes to (96,0). At k=10 the break ends
		// the inner loop, and the outer loop finishes at i=4.
		for (int i = 0; i < 4; i++) {
			int y = 0;
			for (int j = 0; j < 3; j++) {
				if (k <= 9) {
					mMaxNumberRegion[k] = BitmapTextureAtlasTextureRegionFactory
							.createFromAsset(this.mMaxNumberTexture, mContext,
									"sn/m" + k + ".png", x, y);
				} else {
					break;
				}
				k++;
				y += 32;
			}
			x += 32;
		}
		mComboTexture = new BitmapTextureAtlas(256, 64);
		mComboRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				mComboTexture, mContext, "combo.png", 0, 0);
		mComboPercentTexture = new BitmapTextureAtlas(64, 64);
		mComboPercentRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mComboPercentTexture, mContext, "p.png",
						0, 0);
		// Same column-first grid as the max digits, with 64-pixel cells in a 256x256 atlas, so k=9
		// lands at (192,0).
		mComboNumberTexture = new BitmapTextureAtlas(256, 256);
		mComboNumberRegion = new TextureRegion[10];
		k = 0;
		x = 0;
		for (int i = 0; i < 4; i++) {
			int y = 0;
			for (int j = 0; j < 3; j++) {
				if (k <= 9) {
					mComboNumberRegion[k] = BitmapTextureAtlasTextureRegionFactory
							.createFromAsset(this.mComboNumberTexture,
									mContext, "bn/m" + k + ".png", x, y);
				} else {
					break;
				}
				k++;
				y += 64;
			}
			x += 64;
		}
		// The pause background sits at the atlas origin. The back, start and replay buttons share
		// the row at y=314, at x = 0, 73 and 173.
		mPauseTexture = new BitmapTextureAtlas(512, 512);
		this.mPauseBgRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mPauseTexture, mContext, "pause.png", 0,
						0);
		this.mPauseBackRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mPauseTexture, mContext, "back.png", 0,
						314);
		this.mPauseStartRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mPauseTexture, mContext, "start.png", 73,
						314);
		this.mPauseReplayRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mPauseTexture, mContext, "replay.png",
						173, 314);

		Intent i = mContext.getIntent();
		component = (MusicComponent) i.getSerializableExtra("music");
		// If the intent has no "def" extra, the first level listed in the chart is used.
		def = i.getIntExtra("def", component.level[0]);
		// An explicit 0 is also treated as "use the first level".
		if (def == 0) {
			def = component.level[0];
		}
		// Fills the component's content with the chart lines for the chosen level before they are
		// parsed.
		FileUtil.loadLeFileByDef(component, def);
		this.beginDelay = component.offset;
		// Levels 1 and 3 override the chart's scroll speed with 200 and 400. Other levels keep the
		// value stored in the component.
		if (def == 1) {
			component.scrollSpeed = 50 * 4;
		} else if (def == 3) {
			component.scrollSpeed = 100 * 4;
		}
		// Must follow the speed override, because conversionBody reads component.scrollSpeed as
		// the base for every body's speed.
		conversionBody(component);

		// If the file fails to open, the trace is printed and music stays null. Gameplay then runs
		// silently instead of aborting the load.
		try {
			music = MusicFactory.createMusicFromFile(mEngine.getMusicManager(),
					new File(component.folder + "/" + component.wave));
			music.setLooping(false);
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// Dancer animation sheet: 3 columns by 6 rows, 18 frames in all.
		dancerAtlas = new BitmapTextureAtlas(512, 1024);
		dancerRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(dancerAtlas, mContext, "dancer.png", 0, 0,
						3, 6);
		this.mEngine.getFontManager().loadFonts(font, timeFont, mScoreFont);
		// Every atlas loaded here is also unloaded in unloadScene; keep the two lists in step when
		// adding a texture.
		this.mEngine.getTextureManager().loadTextures(backGroundAtlas,
				rightKeyAtlas, dancerAtlas, leftKeyAtlas, upKeyAtlas,
				downKeyAtlas, backGroundAtlas3, topSnowAtlas, snowAtlas,
				mFontAtlas, mTimeAtlas, pauseKeyAtlas, mArrowUpTexture,
				mArrowDownTexture, mArrowLeftTexture, mArrowRightTexture,
				mParticleSnowTexture, mLastArrowTexture, mMaxTexture,
				mLastEndTexture, mPauseTexture, mMaxPercentTexture,
				mMaxNumberTexture, mComboTexture, treeBlingAtlas,
				mComboPercentTexture, mComboNumberTexture, mScoreAtlas,
				backGroundAtlas2, startDigitAtlas,mMissTexture);
		// Pads loading to 9000 ms. For example, if loading took 2500 ms the thread sleeps 6500 ms;
		// if it took 9000 ms or more there is no sleep.
		long elapsed = System.currentTimeMillis() - time;
		long sleep = 9000 - elapsed;
		if (sleep > 0) {
			try {
				Thread.sleep(sleep);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Turns chart lines into one Body per note slot, in order. Lines starting with "#" only change
	 * state for later lines, and unknown "#" lines are ignored. #BPMCHANGE sets bpm. #MEASURE
	 * p1/p2 sets beats to 4/p2*p1, so 3/4 gives 3 and 6/8 gives 3. #SCROLL scales the base
	 * scrollSpeed rather than the current speed. #GOGOSTART and #GOGOEND switch top between 400
	 * and 200. An empty line yields no bodies.
	 */
	private void conversionBody(MusicComponent component) {
		float bpm = component.bpm;
		float beats = 4f;
		float speed = component.scrollSpeed;
		int total = 0;
		int top = 200;
		for (int i = 0; i < component.content.size(); i++) {
			String b = component.content.get(i);
			float delay = 0;
			if (b.startsWith("#")) {
				if (b.startsWith("#BPMCHANGE")) {
					bpm = Float.parseFloat(b.split(" ")[1]);
				} else if (b.startsWith("#MEASURE")) {
					String temp = b.split(" ")[1];
					int p1 = Integer.parseInt(temp.split("/")[0]);
					int p2 = Integer.parseInt(temp.split("/")[1]);
					beats = 4f / p2 * p1;
				} else if (b.startsWith("#SCROLL")) {
					speed = component.scrollSpeed * Float.parseFloat(b.split(" ")[1]);
				} else if (b.equals("#GOGOSTART")) {
					top = 200 * 2;
				} else if (b.equals("#GOGOEND")) {
					top = 200;
				}
			} else {
				// Spaces are removed so they do not count as slots. Each remaining character must
				// be a digit, or parseInt throws.
				b = b.replace(" ", "");
				for (int j = 0; j < b.length(); j++) {
					++total;
					// every note of a measure line shares the delay computed at its first note
					if (j == 0) {
						// A line of n slots spans beats beats, so each slot lasts 60/bpm/n*beats
						// seconds. For example, bpm 120 with 4 beats and "10201000" (n=8) gives
						// 60/120/8*4 = 0.25 s per slot.
						delay = 60f / bpm / b.length() * beats;
					}
					// Type 0 is a rest slot. It still becomes a Body so the spawner waits its
					// delay, but it is not counted in totalCount.
					int type = Integer.parseInt(b.charAt(j) + "");
					if (type != 0) {
						++totalCount;
					}
					// total is the 1-based slot index across the whole chart, rests included.
					bodyList.add(new Body(delay, type, speed, top, total));
				}
			}
		}
	}

	@Override
	protected void onLoadScene() {
		// The pause menu is built first, because the pause key handler and the menu callbacks use
		// its items and digitSprite.
		createMenuScene();
		// The MAIN_LAYER_ constants index these empty entities through getChild, so they must be
		// the first children attached.
		for (int i = 0; i < MAIN_LAYER_COUNT; i++) {
			attachChild(new Entity());
		}

		// Dancers animate while hidden. The 1-second timer shows them once the combo reaches 30,
		// 60 and 100. They are never hidden again in this scene.
		final AnimatedSprite dancer1 = new AnimatedSprite(330, 260, dancerRegion);
		final AnimatedSprite dancer2 = new AnimatedSprite(190, 280, dancerRegion);
		final AnimatedSprite dancer3 = new AnimatedSprite(32, 253, dancerRegion);
		
		dancer1.animate(100);
		dancer1.setVisible(false);
		this.getChild(MAIN_LAYER_DISPLAY).attachChild(dancer1);
		dancer2.animate(100);
		dancer2.setVisible(false);
		this.getChild(MAIN_LAYER_DISPLAY).attachChild(dancer2);
		dancer3.animate(100);
		dancer3.setVisible(false);
		this.getChild(MAIN_LAYER_DISPLAY).attachChild(dancer3);
		// 背景图
		final Sprite sprite = new Sprite(0, 0, this.backGroundRegion);
		this.getChild(MAIN_LAYER_BG).attachChild(sprite);

		Sprite sprite1 = new Sprite(0, 152, this.backGroundRegion2);
		this.getChild(MAIN_LAYER_BG).attachChild(sprite1);
		Sprite sprite2 = new Sprite(62, 195, this.backGroundRegion2);
		this.getChild(MAIN_LAYER_BG).attachChild(sprite2);
		Sprite sprite3 = new Sprite(573, 218, this.backGroundRegion2);
		this.getChild(MAIN_LAYER_BG).attachChild(sprite3);
		Sprite sprite4 = new Sprite(639, 185, this.backGroundRegion2);
		this.getChild(MAIN_LAYER_BG).attachChild(sprite4);
		// Each tree sprite has a glow overlay at the same position. The overlay loops alpha from 1
		// to 0 over 0.6, 0.4, 0.8 and 1 second, so the four trees blink out of step.
		sprite1 = new Sprite(0, 152, this.treeBlingRegion);
		sprite1.registerEntityModifier(new LoopEntityModifier(
				new AlphaModifier(0.6f, 1.0f, 0)));
		this.getChild(MAIN_LAYER_BG).attachChild(sprite1);
		sprite2 = new Sprite(62, 195, this.treeBlingRegion);
		sprite2.registerEntityModifier(new LoopEntityModifier(
				new AlphaModifier(0.4f, 1.0f, 0)));
		this.getChild(MAIN_LAYER_BG).attachChild(sprite2);
		sprite3 = new Sprite(573, 218, this.treeBlingRegion);
		sprite3.registerEntityModifier(new LoopEntityModifier(
				new AlphaModifier(0.8f, 1.0f, 0)));
		this.getChild(MAIN_LAYER_BG).attachChild(sprite3);
		sprite4 = new Sprite(639, 185, this.treeBlingRegion);
		sprite4.registerEntityModifier(new LoopEntityModifier(
				new AlphaModifier(1f, 1.0f, 0)));
		this.getChild(MAIN_LAYER_BG).attachChild(sprite4);

		// Snow spawns from a strip 20 pixels tall, centred above the top edge and as wide as the
		// screen. It makes 1 to 5 flakes per second, with at most 50 alive, each falling and
		// turning for 6.5 s.
		ParticleSystem snowSystem = new ParticleSystem(
				new RectangleParticleEmitter(GAME_WIDTH_HALF, -20, GAME_WIDTH, 20), 1, 5, 50,
				this.mParticleSnowRegion);
		// Additive blending makes overlapping flakes brighten each other.
		snowSystem.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE);
		snowSystem.addParticleInitializer(new VelocityInitializer(-5, 5,
				15, 25));
		snowSystem.addParticleInitializer(new AccelerationInitializer(0,
				15));
		snowSystem.addParticleInitializer(new AlphaInitializer(0.6f, 1));
		snowSystem.addParticleInitializer(new ScaleInitializer(0.2f, 0.8f));
		snowSystem.addParticleModifier(new ExpireModifier(6.5f));
		snowSystem.addParticleModifier(new RotationModifier(0, 360, 0, 6.5f));
		this.getChild(MAIN_LAYER_BG).attachChild(snowSystem);
		
		// Attached after the snow in the same layer, so this foreground image is drawn over the
		// falling flakes.
		final Sprite sprite5 = new Sprite(0, 0, this.backGroundRegion3);
		this.getChild(MAIN_LAYER_BG).attachChild(sprite5);

		// Hit burst at point (134,70): 50 to 80 particles per second, at most 100 alive, each
		// flying outward for 0.3 s. Spawning starts disabled, and MyParticleSystem switches it off
		// again shortly after a hit.
		particleSystem = new MyParticleSystem(
				new PointParticleEmitter(134,70), 50, 80, 100,
				this.mParticleSnowRegion);
		particleSystem.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE);
		particleSystem.addParticleInitializer(new VelocityInitializer(-200, 200,
				-200, 200));
		particleSystem.addParticleInitializer(new AlphaInitializer(0.6f, 1));
		particleSystem.addParticleInitializer(new ScaleInitializer(0.5f, 1f));
		particleSystem.addParticleInitializer(new ColorInitializer(0.5f, 1,
				0.2f, 0.8f, 0f, 0.6f));
		particleSystem.addParticleModifier(new ExpireModifier(0.3f));
		particleSystem.setParticlesSpawnEnabled(false);
		this.getChild(MAIN_LAYER_DISPLAY).attachChild(particleSystem);
		final Sprite maxSpri = new Sprite(28, 40, this.mMaxRegion);
		this.getChild(MAIN_LAYER_BG).attachChild(maxSpri);
		final Sprite missSpri = new Sprite(20, 70, this.mMissRegion);
		missSpri.setVisible(false);
		this.getChild(MAIN_LAYER_BG).attachChild(missSpri);
		// MaxSprite gets the max and miss sprites so it can switch between them when the
		// percentage is updated.
		this.maxSprite = new MaxSprite(24, 86, this.mMaxPercentRegion,
				this.mMaxNumberRegion);
		maxSprite.setMax(maxSpri);
		maxSprite.setMiss(missSpri);
		this.getChild(MAIN_LAYER_DISPLAY).attachChild(maxSprite);
		this.comboSprite = new ComboSprite(288, 155, this.mComboRegion,
				this.mComboPercentRegion, this.mComboNumberRegion);
		this.getChild(MAIN_LAYER_DISPLAY).attachChild(comboSprite);
		Sprite sprite6 = new Sprite(224, 4, this.topSnowRegion);
		sprite6.registerEntityModifier(new LoopEntityModifier(
				new org.anddev.andengine.entity.modifier.RotationModifier(8, 0, -360)));
		this.getChild(MAIN_LAYER_BG).attachChild(sprite6);
		// Song length "m:ss" in seconds; for example, "3:25" gives 3*60+25 = 205. A length with no
		// colon throws.
		mSecond = Integer.parseInt(component.length.split(":")[0]) * 60
				+ Integer.parseInt(component.length.split(":")[1]);
		ChangeableText timeText = new ChangeableText(665, 14, timeFont,
				component.length);

		// Text buffer sized for 10 characters, the length of "0123456789".
		scoreText = new ChangeableText(500, 14, mScoreFont, "", "0123456789"
				.length());
		this.getChild(MAIN_LAYER_DISPLAY).attachChild(timeText);
		this.getChild(MAIN_LAYER_DISPLAY).attachChild(scoreText);
		String name = component.name + " - " + component.groupName;
		// applyTranslation turns on scissoring and clips drawing to a 199x30 box starting at
		// x=286. The y argument is GAME_HEIGHT - 34 because GL scissor coordinates count from the
		// bottom edge. drawVertices turns scissoring off after drawing, so later entities are not
		// clipped.
		Text nameText = new Text(286, 14, font, name) {
			@Override
			protected void drawVertices(final GL10 pGL, final Camera pCamera) {
				super.drawVertices(pGL, pCamera);
				GLHelper.disableScissorTest(pGL);
			}

			@Override
			protected void applyTranslation(final GL10 pGL) {
				super.applyTranslation(pGL);
				GLHelper.enableScissorTest(pGL);
				pGL.glScissor(286, GAME_HEIGHT - 34, 199, 30);
			}
		};
		// Marquee scroll from x=475 to 286 minus the text width, over width*0.03 seconds. A
		// 300-pixel name moves from 475 to -14 in 9 s, then restarts.
		nameText.registerEntityModifier(new LoopEntityModifier(
				new MoveXModifier(nameText.getWidth() * 0.03f, 475,
						286 - nameText.getWidth())));
		this.getChild(MAIN_LAYER_BG).attachChild(nameText);
		sprite6 = new Sprite(125, 60, this.snowRegion);
		sprite6.registerEntityModifier(new LoopEntityModifier(
				new org.anddev.andengine.entity.modifier.RotationModifier(4, 0, 360)));
		this.getChild(MAIN_LAYER_BG).attachChild(sprite6);

		// Up key accepts tap type 1 and long type 5. On press it shows tile 1. If an arrow is in
		// the hit zone, a matching arrow is judged and any other type counts as a miss: combo
		// reset and arrow removed. On release, cancel or leaving the key, it stops the held-note
		// particles and shows tile 0.
		final TiledSprite upKey = new TiledSprite(580, 180, this.upKeyRegion) {
			// Last long note this key judged, so holding or re-pressing during the same long note
			// scores it only once.
			private Rhythm lastArrow;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					setCurrentTileIndex(1);
					if (hitArrow != null) {
						maxSprite.setPercent(0);
						if (hitArrow.getType() == 1 || hitArrow.getType() == 5) {
							if (hitArrow.getType() == 5) {
								if (lastArrow != null && hitArrow == lastArrow) {
									return true;
								}
								lastArrow = hitArrow;
								// Keeps the burst emitting while the long note stays under
								// rectHit; the release branch turns it off.
								particleSystem.setAuto(true);
							}
							particleSystem.setParticlesSpawnEnabled(true);
							// touchDown then touchUp yields this hit's judge value p, which feeds
							// the judge total, the score and the percent display.
							hitArrow.touchDown(true);
							int p = (int) hitArrow.touchUp();
							mJudgeTotal += p;
							comboSprite.addCombo();
							if (maxCombo < comboSprite.getCombo()) {
								maxCombo = comboSprite.getCombo();
							}
							// Combo is read after addCombo. For example, p=100 with the combo now
							// at 5 adds 100 + 5*20 = 200.
							mScore += p
									+ (comboSprite.getCombo() * 20);
							maxSprite.setPercent(p);
							// Only the tap arrow is removed on a hit. A long arrow stays attached
							// until it leaves the hit area.
							if (hitArrow.getType() == 1) {
								hitArrow.detach();
							}
						} else {
							comboSprite.setCombo(0);
							++missCount;
							hitArrow.detach();
						}
					}
				} else if (pSceneTouchEvent.isActionUp()
						|| pSceneTouchEvent.isActionOutside()
						|| pSceneTouchEvent.isActionCancel()) {
					particleSystem.setAuto(false);
					setCurrentTileIndex(0);
				}
				return true;
			}
		};

		this.getChild(MAIN_LAYER_DISPLAY).attachChild(upKey);
		this.registerTouchArea(upKey);

		// right
		final TiledSprite rightKey = new TiledSprite(660, 265,
				this.rightKeyRegion) {
			private Rhythm lastArrow;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					setCurrentTileIndex(1);
					if (hitArrow != null) {
						maxSprite.setPercent(0);
						if (hitArrow.getType() == 4 || hitArrow.getType() == 8) {
							if (hitArrow.getType() == 8) {
								if (lastArrow != null && hitArrow == lastArrow) {
									return true;
								}
								lastArrow = hitArrow;
								particleSystem.setAuto(true);
							}
							particleSystem.setParticlesSpawnEnabled(true);
							hitArrow.touchDown(true);
							int p = (int) hitArrow.touchUp();
							mJudgeTotal += p;
							comboSprite.addCombo();
							if (maxCombo < comboSprite.getCombo()) {
								maxCombo = comboSprite.getCombo();
							}
							mScore += p
									+ (comboSprite.getCombo() * 20);
							maxSprite.setPercent(p);
						} else {
							comboSprite.setCombo(0);
							++missCount;
							hitArrow.detach();
						}
						if (hitArrow.getType() == 4) {
							hitArrow.detach();
						}
					}
				} else if (pSceneTouchEvent.isActionUp()
						|| pSceneTouchEvent.isActionOutside()
						|| pSceneTouchEvent.isActionCancel()) {
					particleSystem.setAuto(false);
					setCurrentTileIndex(0);
				}
				return true;
			}
		};
		this.getChild(MAIN_LAYER_DISPLAY).attachChild(rightKey);
		this.registerTouchArea(rightKey);
		// down
		final TiledSprite downKey = new TiledSprite(580, 350,
				this.downKeyRegion) {
			private Rhythm lastArrow;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					setCurrentTileIndex(1);
					if (hitArrow != null) {
						maxSprite.setPercent(0);
						if (hitArrow.getType() == 2 || hitArrow.getType() == 6) {
							if (hitArrow.getType() == 6) {
								if (lastArrow != null && hitArrow == lastArrow) {
									return true;
								}
								lastArrow = hitArrow;
								particleSystem.setAuto(true);
							}
							particleSystem.setParticlesSpawnEnabled(true);
							hitArrow.touchDown(true);
							int p = (int) hitArrow.touchUp();
							mJudgeTotal += p;
							comboSprite.addCombo();
							if (maxCombo < comboSprite.getCombo()) {
								maxCombo = comboSprite.getCombo();
							}
							mScore += p
									+ (comboSprite.getCombo() * 20);
							maxSprite.setPercent(p);
						} else {
							++missCount;
							comboSprite.setCombo(0);
							hitArrow.detach();
						}
						if (hitArrow.getType() == 2) {
							hitArrow.detach();
						}
					}
				} else if (pSceneTouchEvent.isActionUp()
						|| pSceneTouchEvent.isActionOutside()
						|| pSceneTouchEvent.isActionCancel()) {
					particleSystem.setAuto(false);
					setCurrentTileIndex(0);
				}
				return true;
			}
		};

		this.getChild(MAIN_LAYER_DISPLAY).attachChild(downKey);
		this.registerTouchArea(downKey);

		// left
		final TiledSprite leftKey = new TiledSprite(500, 265,
				this.leftKeyRegion) {
			private Rhythm lastArrow;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					setCurrentTileIndex(1);
					if (hitArrow != null) {
						maxSprite.setPercent(0);
						if (hitArrow.getType() == 3 || hitArrow.getType() == 7) {
							if (hitArrow.getType() == 7) {
								if (lastArrow != null && hitArrow == lastArrow) {
									return true;
								}
								lastArrow = hitArrow;
								particleSystem.setAuto(true);
							}
							particleSystem.setParticlesSpawnEnabled(true);
							hitArrow.touchDown(true);
							int p = (int) hitArrow.touchUp();
							mJudgeTotal += p;
							comboSprite.addCombo();
							if (maxCombo < comboSprite.getCombo()) {
								maxCombo = comboSprite.getCombo();
							}
							mScore += p
									+ (comboSprite.getCombo() * 20);
							maxSprite.setPercent(p);
						} else {
							++missCount;
							comboSprite.setCombo(0);
							hitArrow.detach();
						}
						if (hitArrow.getType() == 3) {
							hitArrow.detach();
						}
					}
				} else if (pSceneTouchEvent.isActionUp()
						|| pSceneTouchEvent.isActionOutside()
						|| pSceneTouchEvent.isActionCancel()) {
					particleSystem.setAuto(false);
					setCurrentTileIndex(0);
				}
				return true;
			}
		};

		this.getChild(MAIN_LAYER_DISPLAY).attachChild(leftKey);
		this.registerTouchArea(leftKey);

		// Pausing stops the music and shows the menu buttons, with the countdown digit hidden.
		// setChildScene with modal update and touch stops this scene's timers, arrow motion and
		// key input while the menu is up; the scene is still drawn behind it.
		Sprite pauseKey = new Sprite(754, 2, this.pauseKeyRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if (music != null && music.isPlaying()) {
						music.pause();
					}
					backMenuItem.setVisible(true);
					replayMenuItem.setVisible(true);
					startMenuItem.setVisible(true);
					mMenuSceneBg.setVisible(true);
					digitSprite.setVisible(false);
					setChildScene(mMenuScene, false, true, true);
				}
				return true;
			}
		};
		this.getChild(MAIN_LAYER_DISPLAY).attachChild(pauseKey);
		this.registerTouchArea(pauseKey);
		this.setTouchAreaBindingEnabled(true);
		// Makes this scene the engine's active scene once every child and touch area is in place.
		this.mEngine.setScene(this);
		// Ticks once per second while the scene is updating, so it freezes while paused. It counts
		// down mSecond and reveals dancers by combo. At zero it unregisters itself, finishes this
		// activity and opens the score screen.
		this.registerUpdateHandler(new TimerHandler(1f, true,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						if (mSecond > 0) {
							mSecond--;
							
							int combo=Main.this.comboSprite.getCombo();
							if(combo>=30){
								dancer1.setVisible(true);
							}
							if(combo>=60){
								dancer2.setVisible(true);
							}
							if(combo>=100){
								dancer3.setVisible(true);
									
							}
							
						} else {
							Main.this.unregisterUpdateHandler(pTimerHandler);
							Intent intent = new Intent(mContext,
									ScoreBase.class);
							intent.putExtra("score", mScore);
							// Integer percentage of notes not missed. For example, 200 notes with
							// 30 misses gives 170*100/200 = 85.
							intent.putExtra("accuracy", (totalCount - missCount)
									* 100 / totalCount);
							intent.putExtra("combo", maxCombo);
							intent.putExtra("miss", missCount);
							intent.putExtra("judge", mJudgeTotal / totalCount);
							// Copies the original extras, such as "music" and "def", so the score
							// screen knows which chart and level were played.
							intent.putExtras(mContext.getIntent());
							mContext.finish();
							mContext.startActivity(intent);
						}
						// Shown without zero padding, so 125 seconds displays as "2:5"; it still
						// runs on the final tick and shows "0:0".
						timeText.setText(mSecond / 60 + ":" + mSecond % 60);
					}
				}));
		
		// One-shot timer: the song starts 5 seconds after the scene starts updating.
		this.registerUpdateHandler(new TimerHandler(5f,
				new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						if (music != null)
							music.play();
					}
				}));
		// Spawner: it first fires after beginDelay, then waits each polled body's own delay before
		// the next poll. When the queue is empty, auto-reset is turned off so it stops firing.
		this.registerUpdateHandler(new TimerHandler(beginDelay, true,
				new ITimerCallback() {
					// Type of the last spawned note. A value of 5 or more means the next non-zero
					// body holds a long note's length, not a note.
					private int lastType;

					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						if (bodyList.size() > 0) {
							Body b = Main.this.bodyList.poll();
							pTimerHandler.setTimerSeconds(b.getDelay());
							if (b.getType() != 0) {
								// After a long note, the next non-zero body is not spawned;
								// lastType is cleared instead, so that body only supplies the
								// length read below.
								if (lastType < 5) {

									// The arrow is given the negated body speed and rectHit to
									// move toward.
									final Rhythm arrow = new Rhythm(
											-b.getSpeed(), rectHit, Main.this);
									Sprite arrowIcon = null;

									lastType = b.getType();
									switch (lastType) {
									case 1:
										arrowIcon = new Sprite(0, 0,
												Main.this.mArrowUpTextureRegion);
										break;
									case 2:
										arrowIcon = new Sprite(0, 0,
												Main.this.mArrowDownTextureRegion);
										break;
									case 3:
										arrowIcon = new Sprite(0, 0,
												Main.this.mArrowLeftTextureRegion);
										break;
									case 4:
										arrowIcon = new Sprite(0, 0,
												Main.this.mArrowRightTextureRegion);
										break;
									case 5: {
										// Length, in 64-pixel segments, comes from the type of the
										// next queued body. Segments sit at x = 32, 96, ..., and
										// the end cap at length*64 + 32; a length of 3 puts the
										// cap at 224.
										int length = bodyList.get(0).getType();
										for (int i = 0; i < length; i++) {
											Sprite bodySprite = new Sprite(i * 64
													+ 32, 0,
													mLastArrowUpTextureRegion);
											arrow.attachChild(bodySprite);
										}
										arrowIcon = new Sprite(0, 0,
												Main.this.mArrowUpTextureRegion);
										arrow.setLength(length);
										arrow.attachChild(new Sprite(length
												* 64 + 32, 0,
												mLastEndUpTextureRegion));
									}
										break;
									case 6: {
										int length = bodyList.get(0).getType();
										for (int i = 0; i < length; i++) {
											Sprite bodySprite = new Sprite(i * 64
													+ 32, 0,
													mLastArrowDownTextureRegion);
											arrow.attachChild(bodySprite);
										}
										arrowIcon = new Sprite(0, 0,
												Main.this.mArrowDownTextureRegion);
										arrow.setLength(length);
										arrow.attachChild(new Sprite(length
												* 64 + 32, 0,
												mLastEndDownTextureRegion));
									}
										break;
									case 7: {
										int length = bodyList.get(0).getType();
										for (int i = 0; i < length; i++) {
											Sprite bodySprite = new Sprite(i * 64
													+ 32, 0,
													mLastArrowLeftTextureRegion);
											arrow.attachChild(bodySprite);
										}
										arrowIcon = new Sprite(0, 0,
												Main.this.mArrowLeftTextureRegion);
										arrow.setLength(length);
										arrow.attachChild(new Sprite(length
												* 64 + 32, 0,
												mLastEndLeftTextureRegion));
									}
										break;
									case 8: {
										int length = bodyList.get(0).getType();
										for (int i = 0; i < length; i++) {
											Sprite bodySprite = new Sprite(i * 64
													+ 32, 0,
													mLastArrowRightTextureRegion);
											arrow.attachChild(bodySprite);
										}
										arrowIcon = new Sprite(0, 0,
												Main.this.mArrowRightTextureRegion);
										arrow.setLength(length);
										arrow.attachChild(new Sprite(length
												* 64 + 32, 0,
												mLastEndRightTextureRegion));
									}
										break;

									default:
										arrowIcon = new Sprite(0, 0,
												Main.this.mArrowUpTextureRegion);
										break;
									}
									// The body's type is stored on the arrow; the key handlers and
									// onManagedUpdate use it to tell tap notes (1 to 4) from long
									// notes (5 to 8).
									arrow.setType(b.getType());
									arrow.attachChild(arrowIcon);
									Main.this.getChild(MAIN_LAYER_HIT).attachChild(arrow);
								} else {
									lastType = 0;
								}
							}
						} else {
							pTimerHandler.setAutoReset(false);
						}
					}
				}));
		// Unloads the loading scene once this scene is fully built and active.
		this.mContext.mSceneManager.attachScene("Loading").unloadScene();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// 判断丢弃
		try {
			super.onManagedUpdate(pSecondsElapsed);
		} catch (Exception e) {
		}
		// Score text is refreshed every frame from mScore.
		scoreText.setText(mScore + "");
		if (getChild(MAIN_LAYER_HIT).getChildCount() > 0) {
			firstArrow = (Rhythm) getChild(MAIN_LAYER_HIT).getFirstChild();
			// Only tap arrows (type below 5) count as missed when the first arrow reaches
			// rectMiss; long arrows are not removed here.
			if (firstArrow.getType() < 5 && rectMiss.collidesWith(firstArrow
					.getRectangle())) {
				missCount++;
				maxSprite.setPercent(0);
				comboSprite.setCombo(0);
				firstArrow.detach();
			}

			// Checks at most the first four arrows in the hit layer. The first one overlapping
			// rectHit becomes hitArrow, and its distance from rectHit is stored as its x offset.
			for (int i = 0; i < 4 && i < getChild(MAIN_LAYER_HIT).getChildCount(); i++) {
				Rhythm arrow = (Rhythm) getChild(MAIN_LAYER_HIT).getChild(i);

				if (rectHit.collidesWith(arrow.getRectangle())) {
					hitArrow = arrow;
					hitArrow.setXOffset(rectHit.getX() - arrow.getX());
					// Returning here skips the reset below, so hitArrow stays set until a frame
					// finds no overlap.
					return;
				}

			}
		}
		hitArrow = null;
	}

	/**
	 * Keeps the hit burst short. While auto is on and an arrow is under rectHit, it keeps
	 * spawning, which happens while a long note is held. Otherwise, once spawning is switched on,
	 * it counts elapsed time and turns spawning off after 0.2 s, which is about 12 frames at 60
	 * fps.
	 */
	class MyParticleSystem extends ParticleSystem {
		private boolean auto;
		private float span;

		@Override
		protected void onManagedUpdate(float pSecondsElapsed) {
			if (auto && hitArrow != null) {
				super.onManagedUpdate(pSecondsElapsed);
				return;
			}
			if (isParticlesSpawnEnabled()) {
				span += pSecondsElapsed;
				if (span >= 0.2f) {
					setParticlesSpawnEnabled(false);
				}
			} else {
				// The counter resets whenever spawning is off, so each new hit gets a full 0.2 s.
				span = 0f;
			}
			super.onManagedUpdate(pSecondsElapsed);
		}

		public MyParticleSystem(IParticleEmitter pParticleEmitter,
				float pRateMinimum, float pRateMaximum, int pParticlesMaximum,
				TextureRegion pTextureRegion) {
			super(pParticleEmitter, pRateMinimum, pRateMaximum,
					pParticlesMaximum, pTextureRegion);
		}

		public void setAuto(boolean auto) {
			this.auto = auto;
		}
	}

	private void createMenuScene() {
		// Pause menu bound to the activity's camera; it is shown only by the pause key.
		this.mMenuScene = new MenuScene(mContext.mCamera);

		// Half-transparent black layer that dims the game behind the menu.
		final Rectangle background = new Rectangle(0, 0, GAME_WIDTH, GAME_HEIGHT);
		background.setColor(0, 0, 0, 0.5f);
		this.mMenuScene.attachChild(background);

		this.mMenuSceneBg = new Sprite(164, 80, this.mPauseBgRegion);
		this.mMenuScene.attachChild(mMenuSceneBg);

		// Menu item IDs 0, 1 and 2 are the back, start and replay cases in onMenuItemClicked. Each
		// item tints itself on press before the menu handles the click.
		this.backMenuItem = new SpriteMenuItem(0, this.mPauseBackRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					this.setColor(0.2f, 0.7f, 0.8f);
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}
		};
		this.backMenuItem.setBlendFunction(GLES10.GL_SRC_ALPHA,
				GLES10.GL_ONE_MINUS_SRC_ALPHA);
		this.backMenuItem.setPosition(230, 246);
		this.mMenuScene.addMenuItem(this.backMenuItem);

		this.startMenuItem = new SpriteMenuItem(1, this.mPauseStartRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					this.setColor(0.2f, 0.7f, 0.8f);
				} else if (pSceneTouchEvent.isActionUp()
						|| pSceneTouchEvent.isActionOutside()
						|| pSceneTouchEvent.isActionCancel()) {
					// Only the start item gets a new tint on release, since the other two items
					// leave the activity.
					this.setColor(0.9f, 0.9f, 0.2f);
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}
		};
		this.startMenuItem.setBlendFunction(GLES10.GL_SRC_ALPHA,
				GLES10.GL_ONE_MINUS_SRC_ALPHA);
		this.startMenuItem.setPosition(360, 232);
		this.mMenuScene.addMenuItem(this.startMenuItem);

		this.replayMenuItem = new SpriteMenuItem(2, this.mPauseReplayRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					this.setColor(0.2f, 0.7f, 0.8f);
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}
		};
		this.replayMenuItem.setBlendFunction(GLES10.GL_SRC_ALPHA,
				GLES10.GL_ONE_MINUS_SRC_ALPHA);
		this.replayMenuItem.setPosition(522, 246);
		this.mMenuScene.addMenuItem(this.replayMenuItem);

		// Scaled countdown digit, hidden until the start item begins the resume countdown.
		digitSprite = new Sprite(366, 220, startDigitRegion);
		digitSprite.setScale(1.8f);
		digitSprite.setVisible(false);
		mMenuScene.attachChild(digitSprite);

		// Background disabled so the paused game stays visible through the dim layer.
		this.mMenuScene.setBackgroundEnabled(false);
		this.mMenuScene.setOnMenuItemClickListener(this);
	}

	@Override
	public void unloadScene() {
		// Detaches all children, then releases the same atlases that onLoadResources loaded.
		detachChildren();
		mEngine.getTextureManager().unloadTextures(backGroundAtlas,
				rightKeyAtlas, dancerAtlas, leftKeyAtlas, upKeyAtlas,
				downKeyAtlas, backGroundAtlas3, topSnowAtlas, snowAtlas,
				mFontAtlas, mTimeAtlas, pauseKeyAtlas, mArrowUpTexture,
				mArrowDownTexture, mArrowLeftTexture, mArrowRightTexture,
				mParticleSnowTexture, mLastArrowTexture, mMaxTexture,
				mLastEndTexture, mPauseTexture, mMaxPercentTexture,
				mMaxNumberTexture, mComboTexture, treeBlingAtlas,
				mComboPercentTexture, mComboNumberTexture, mScoreAtlas,
				backGroundAtlas2, startDigitAtlas,mMissTexture);
	}

	@Override
	public IAsyncCallback getCallback(final boolean loadSceneAutomatically) {
		// The work step loads resources. On completion, the scene is built here only when loading
		// did not already build it.
		return new IAsyncCallback() {
			@Override
			public void workToDo() {
				Main.this.loadResources(loadSceneAutomatically);
			}

			@Override
			public void onComplete() {
				if (!loadSceneAutomatically) {
					Main.this.loadScene();
				}
			}
		};
	}

	@Override
	public boolean onMenuItemClicked(MenuScene pMenuScene,
			IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY) {
		switch (pMenuItem.getID()) {
		// Back: clears the engine's update handlers, stops the engine, finishes this activity and
		// opens the song list.
		case 0:
			this.mEngine.clearUpdateHandlers();
			this.mEngine.stop();
			this.mContext.finish();
			mContext.startActivity(new Intent(mContext, SelectMusic.class));
			return true;
		// Resume: hides the buttons, shows the digit, and runs a 1-second timer on the menu scene,
		// which keeps updating while it is the modal child.
		case 1:
			time = 3;
			backMenuItem.setVisible(false);
			replayMenuItem.setVisible(false);
			startMenuItem.setVisible(false);
			mMenuSceneBg.setVisible(false);
			digitSprite.setVisible(true);
			mMenuScene
					.registerUpdateHandler(new TimerHandler(1f, true,
							new ITimerCallback() {
								@Override
								public void onTimePassed(
										TimerHandler pTimerHandler) {
									// Reloads startDigitAtlas at the origin so digitSprite shows
									// the new digit. The ticks at 1, 2 and 3 s load "bn/m3", "m2"
									// and "m1"; the tick at 4 s, with time at 0, resumes play.
									if (time > 0) {
										BitmapTextureAtlasTextureRegionFactory
												.createFromAsset(
														startDigitAtlas,
														mContext, "bn/m"
																+ time + ".png",
														0, 0);
									} else {
										mMenuScene
												.unregisterUpdateHandler(pTimerHandler);
										// Resumes the music only if it is not already playing,
										// then restarts the engine and removes the menu.
										if (music != null && !music.isPlaying()) {
											music.play();
										}
										mEngine.start();
										clearChildScene();
										// Restores digit 3 so the next pause starts its countdown
										// from 3.
										BitmapTextureAtlasTextureRegionFactory
												.createFromAsset(
														startDigitAtlas,
														mContext, "bn/m3.png",
														0, 0);
									}
									time--;
								}
							}));
			return true;
		// Replay: stops the engine and restarts this activity with its original intent, so the
		// same chart and level load again.
		case 2:
			this.mEngine.clearUpdateHandlers();
			this.mEngine.stop();
			this.mContext.finish();
			mContext.startActivity(mContext.getIntent());
			return true;
		default:
			return false;
		}
	}
}
