/*
 * Shows the results screen after a song. It loads its textures, then builds a scene with falling
 * particles, a grade badge picked from accuracy, five number displays that slide in from the
 * right, and three HUD buttons that lead to the rank screen, song selection or a replay. Results
 * arrive as Intent extras and are read twice: once for display, and again after loading, when they
 * are appended as a JSON record to a "history" list in shared preferences. BaseGameActivity calls
 * onLoadEngine, onLoadResources, onLoadScene and onLoadComplete in that order, so the camera and
 * regions set in earlier steps are ready for later ones.
 */
package cn.syvevel.leda;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import javax.microedition.khronos.opengles.GL10;

import cn.syvevel.leda.scene.widget.MaxSprite;
import cn.syvevel.leda.scene.widget.ScoreSprite;

import com.waps.AdView;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.AccelerationInitializer;
import org.anddev.andengine.entity.particle.initializer.AlphaInitializer;
import org.anddev.andengine.entity.particle.initializer.ScaleInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.ease.EaseSineIn;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreBase extends BaseGameActivity implements GameConstants{
	
	private BitmapTextureAtlas mBackGroundAtlas;
	private TextureRegion mBackGroundRegion;
	
	private BitmapTextureAtlas mBackGroundAtlas2;
	private TextureRegion mBackGroundRegion2;
	
	private BitmapTextureAtlas mBackTexture;
	private TextureRegion mBackRegion;
	
	private BitmapTextureAtlas mReplayTexture;
	private TextureRegion mReplayRegion;
	
	private BitmapTextureAtlas mRankTexture;
	private TextureRegion mRankRegion;
	
	private BitmapTextureAtlas mParticleSnowTexture;
	private TextureRegion mParticleSnowRegion;
	
	/**
	 * Five grade badge textures, one per atlas; index 0 is shown for the highest accuracy band and
	 * index 4 for the lowest.
	 */
	private BitmapTextureAtlas[] scoreAtlas;
	private TextureRegion[] scoreRegions;
	
	private BitmapTextureAtlas mMaxPercentTexture;
	private TextureRegion mMaxPercentRegion;
	
	private BitmapTextureAtlas mMaxNumberTexture;
	/**
	 * Ten digit regions, 0 to 9, packed into the single mMaxNumberTexture atlas and shared by
	 * every number display on the screen.
	 */
	private TextureRegion[] mMaxNumberRegion;
	
	/**
	 * Kept as a field so onLoadScene can attach the HUD to the same camera the engine renders
	 * with.
	 */
	private Camera mCamera;

	@Override
	public Engine onLoadEngine() {
		
		mCamera = new Camera(0, 0, GAME_WIDTH, GAME_HEIGHT);
		EngineOptions engineOptions = new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new RatioResolutionPolicy(GAME_WIDTH, GAME_HEIGHT), mCamera).setNeedsMusic(true);
		// Touch callbacks run on the update thread, so the button handlers below run on the same
		// thread that updates the scene.
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);

		return new LimitedFPSEngine(engineOptions, FPS);
	}

	@Override
	public void onLoadResources() {

		// The base path applies to every later createFromAsset call, including the "sn/m" digit
		// files, which resolve under gfx/score/sn/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/score/");
		
		mBackGroundAtlas = new BitmapTextureAtlas(1024, 512);
		mBackGroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBackGroundAtlas, this, "bg.png", 0, 0);
		
		mBackGroundAtlas2 = new BitmapTextureAtlas(512, 512);
		mBackGroundRegion2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBackGroundAtlas2, this, "bg2.png", 0, 0);
		
		mParticleSnowTexture = new BitmapTextureAtlas(64, 64);
		mParticleSnowRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mParticleSnowTexture, this, "big.png", 0, 0);
		
		scoreAtlas = new BitmapTextureAtlas[5];
		scoreRegions = new TextureRegion[5];
		for(int i = 0; i < scoreAtlas.length; i++){
			
			scoreAtlas[i] = new BitmapTextureAtlas(128, 128);
			// The expression (char)('a' + i) yields 'a' to 'e', so the files loaded are a.png
			// through e.png.
			scoreRegions[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(scoreAtlas[i], this, (char)('a' + i)+".png", 0, 0);
		}
		
		mRankTexture = new BitmapTextureAtlas(128, 128);
		mRankRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mRankTexture, this, "rank.png", 0, 0);
		
		mBackTexture = new BitmapTextureAtlas(128, 128);
		mBackRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBackTexture, this, "back.png", 0, 0);
		
		mReplayTexture = new BitmapTextureAtlas(128, 128);
		mReplayRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mReplayTexture, this, "replay.png", 0, 0);
		
		mMaxPercentTexture = new BitmapTextureAtlas(64, 64);
		mMaxPercentRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMaxPercentTexture, this, "max_percent.png", 0, 0);

		mMaxNumberTexture = new BitmapTextureAtlas(128, 128);
		mMaxNumberRegion = new TextureRegion[10];
		
		// Digits are laid out in 32-pixel cells, filling down each column first: x takes 0, 32, 64
		// and 96, and y takes 0, 32 and 64. The count <= 9 test stops after ten regions, so digits
		// 0-2 sit at x=0, 3-5 at x=32, 6-8 at x=64, and 9 alone at (96, 0), leaving two cells
		// unused.
		int count = 0;
		int x = 0, y = 0;
		for(int i = 0; i < 4; i++){
			
			y = 0;
			for(int j = 0; j < 3 && count <= 9; j++){
				
				mMaxNumberRegion[count] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMaxNumberTexture, this, "sn/m" + count + ".png", x, y);
				count++;
				y += 32;
			}
			x += 32;
		}

		// Each atlas must be listed here to be loaded by the texture manager; the five badge
		// atlases are named one by one, so changing the size of scoreAtlas means editing this list
		// too.
		mEngine.getTextureManager().loadTextures(
				mBackGroundAtlas,
				mBackGroundAtlas2,
				mParticleSnowTexture,
				scoreAtlas[0],
				scoreAtlas[1],
				scoreAtlas[2],
				scoreAtlas[3],
				scoreAtlas[4],
				mRankTexture,
				mBackTexture,
				mMaxPercentTexture,
				mReplayTexture,
				mMaxNumberTexture);
	}

	@Override
	public Scene onLoadScene() {
		
		final Scene scene = new Scene();
		final HUD hud = new HUD();
		// Buttons attached to the HUD stay fixed on screen, independent of the scene beneath them.
		mCamera.setHUD(hud);
		
		final Sprite background = new Sprite(0, 0, mBackGroundRegion);
		scene.attachChild(background);
		
		// The emitter is centred at x = GAME_WIDTH_HALF and y = -20, spans the full width and is
		// 20 high, so particles start just above the top edge; the system spawns 1 to 5 per second
		// and holds at most 50.
		final ParticleSystem particleSystem = new ParticleSystem(new RectangleParticleEmitter(GAME_WIDTH_HALF, -20, GAME_WIDTH, 20),
				1.0f, 5f, 50,mParticleSnowRegion);

		// Additive blending makes overlapping particles brighten each other.
		particleSystem.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		// Horizontal speed varies from -5 to 5 and vertical speed from 15 to 25, with a constant
		// downward acceleration of 15, so particles drift down and speed up as they fall.
		particleSystem.addParticleInitializer(new VelocityInitializer(-5, 5, 15, 25));
		particleSystem.addParticleInitializer(new AccelerationInitializer(0, 15));
		particleSystem.addParticleInitializer(new AlphaInitializer(0.6f, 1f));
		particleSystem.addParticleInitializer(new ScaleInitializer(0.2f, 0.8f));

		// Each particle is removed after 8 seconds and turns from 0 to 360 degrees over its first
		// 6.5 seconds.
		particleSystem.addParticleModifier(new ExpireModifier(8f));
		particleSystem.addParticleModifier(new RotationModifier(0f, 360f, 0f, 6.5f));

		scene.attachChild(particleSystem);
		
		// Attached after the particle system, so this image is drawn over any particles that pass
		// behind it.
		final Sprite background2 = new Sprite(343, 0, mBackGroundRegion2);
		scene.attachChild(background2);
		
		final int accuracy = getIntent().getIntExtra("accuracy", 0);
		
		// grade badge: every 20% of accuracy moves one grade up
		switch(accuracy / 20){
		
		case 0:
			scene.attachChild(new Sprite(250, 15, scoreRegions[4]));
			break;
		case 1:
			scene.attachChild(new Sprite(250, 15, scoreRegions[3]));
			break;
		case 2:
			scene.attachChild(new Sprite(250, 15, scoreRegions[2]));
			break;
		case 3:
			scene.attachChild(new Sprite(250, 15, scoreRegions[1]));
			break;
		case 4:
			scene.attachChild(new Sprite(250, 15, scoreRegions[0]));
			break;
		// Accuracy of 100 or more gives a quotient of 5 or higher, which lands here and shows the
		// same top badge as case 4; for example, 73 gives 3, which shows scoreRegions[1].
		default:
			scene.attachChild(new Sprite(250, 15, scoreRegions[0]));
			break;
		}

		// On touch down, this finishes the activity and opens RankBase, copying every extra from
		// the incoming intent so the rank screen gets the same results. Returning true consumes
		// every touch on the sprite.
		final Sprite rank = new Sprite(700, 10, mRankRegion){
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if (pSceneTouchEvent.isActionDown()){
					
					setColor(0.5f, 0.8f, 1.0f);
					finish();
					Intent intent = new Intent(ScoreBase.this, RankBase.class);
					intent.putExtras(getIntent());
					startActivity(intent);
				}
				
				return true;
			}
		};
		// Moves the button from y=10 to y=8 over 0.5 s, then restarts from 10 on each loop.
		rank.registerEntityModifier(new LoopEntityModifier(new MoveYModifier(0.5f, 10, 8, EaseSineIn.getInstance())));
		hud.attachChild(rank);
		hud.registerTouchArea(rank);
		
		final Sprite back = new Sprite(450, 386, mBackRegion){
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if (pSceneTouchEvent.isActionDown()){
					
					setColor(0.5f, 0.8f, 1.0f);
					finish();
					// Unlike the rank and replay buttons, this starts SelectMusic without
					// forwarding any extras.
					startActivity(new Intent(ScoreBase.this, SelectMusic.class));
				}
				
				return true;
			}
		};
		hud.attachChild(back);
		hud.registerTouchArea(back);
			
		final Sprite replay = new Sprite(640, 386, mReplayRegion){
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if (pSceneTouchEvent.isActionDown()){
					
					setColor(0.5f, 0.8f, 1.0f);
					finish();
					Intent intent = new Intent(ScoreBase.this, LedaBase.class);
					// Forwards all incoming extras to LedaBase, the same way the rank button does.
					intent.putExtras(getIntent());
					startActivity(intent);
				}
				
				return true;
			}
		};
		hud.attachChild(replay);
		hud.registerTouchArea(replay);
		
		// With binding on, move and up events keep going to the area that received the down event.
		hud.setTouchAreaBindingEnabled(true);

		final ScoreSprite scoreSprite = new ScoreSprite(613, 109, mMaxNumberRegion);
		// Score is read as a long and the other values as ints; a sender must store each extra
		// with the matching type, or the default of 0 is returned.
		scoreSprite.setNumber(getIntent().getLongExtra("score", 0));
		scene.attachChild(scoreSprite);
		// The five displays each slide in from x=800 to their resting x over 1.2, 1.4, 1.6, 1.8
		// and 2.0 seconds, so they arrive one after another. Removing each modifier when it
		// finishes detaches it from its sprite.
		MoveXModifier scoreModifier = new MoveXModifier(1.2f, 800, 613);
		scoreModifier.setRemoveWhenFinished(true);
		scoreSprite.registerEntityModifier(scoreModifier);
		
		final MaxSprite accuracySprite = new MaxSprite(653, 163, mMaxPercentRegion, mMaxNumberRegion);
		accuracySprite.setPercent(getIntent().getIntExtra("accuracy", 0));
		scene.attachChild(accuracySprite);
		MoveXModifier accuracyModifier = new MoveXModifier(1.4f, 800, 653);
		accuracyModifier.setRemoveWhenFinished(true);
		accuracySprite.registerEntityModifier(accuracyModifier);
		
		final ScoreSprite comboSprite = new ScoreSprite(613, 210, mMaxNumberRegion);
		comboSprite.setNumber(getIntent().getIntExtra("combo", 0));
		scene.attachChild(comboSprite);
		MoveXModifier comboModifier = new MoveXModifier(1.6f, 800, 613);
		comboModifier.setRemoveWhenFinished(true);
		comboSprite.registerEntityModifier(comboModifier);
		
		final ScoreSprite missSprite = new ScoreSprite(663, 267, mMaxNumberRegion);
		missSprite.setNumber(getIntent().getIntExtra("miss", 0));
		scene.attachChild(missSprite);
		MoveXModifier missModifier = new MoveXModifier(1.8f, 800, 663);
		missModifier.setRemoveWhenFinished(true);
		missSprite.registerEntityModifier(missModifier);
		
		final MaxSprite judgeSprite = new MaxSprite(633, 319, mMaxPercentRegion, mMaxNumberRegion);
		judgeSprite.setPercent(getIntent().getIntExtra("judge", 0));
		scene.attachChild(judgeSprite);
		MoveXModifier judgeModifier = new MoveXModifier(2.0f, 800, 633);
		judgeModifier.setRemoveWhenFinished(true);
		judgeSprite.registerEntityModifier(judgeModifier);

		return scene;
	}

	@Override
	public void onLoadComplete() {
		
		// The "[]" default makes the first run start from an empty array.
		String history = getSharedPreferences("leda", Context.MODE_PRIVATE).getString("history", "[]");
		Intent intent = getIntent();
		// The caller must supply a serializable "music" extra, because component.rank is read
		// below without a null check.
		MusicComponent component = (MusicComponent) intent.getSerializableExtra("music");
		
		try{
			
			final JSONArray jsonArray = new JSONArray(history);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("name", component.rank);
			jsonObject.put("score", intent.getLongExtra("score", 0));
			// Accuracy and judge are stored as strings with a percent sign, so 87 becomes "87%",
			// while score, combo and miss stay numeric.
			jsonObject.put("accuracy", intent.getIntExtra("accuracy", 0) + "%");
			jsonObject.put("combo", intent.getIntExtra("combo", 0));
			jsonObject.put("miss", intent.getIntExtra("miss", 0));
			jsonObject.put("judge", intent.getIntExtra("judge", 0) + "%");
			
			jsonArray.put(jsonObject);
			
			// clear() removes every key in the "leda" preferences before history is written back,
			// so history is the only key that remains; commit() writes synchronously.
			getSharedPreferences("leda", Context.MODE_PRIVATE).edit().clear().putString("history", jsonArray.toString()).commit();
			
		} catch (JSONException e) {
			// If the stored history cannot be parsed, the error is printed and this result is not
			// saved.
			e.printStackTrace();
		}
		
		// The ad banner goes into a plain Android layout that addContentView places over the game
		// view, since the AndEngine scene cannot host Android views.
		final LinearLayout layoutAD = new LinearLayout(this);
		layoutAD.setOrientation(LinearLayout.VERTICAL);

		final LinearLayout adLayout = new LinearLayout(this);
		new AdView(this, adLayout).DisplayAd(20);
		
		final RelativeLayout.LayoutParams adParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutAD.addView(adLayout, adParam);
		
		addContentView(layoutAD, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
