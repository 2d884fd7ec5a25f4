/*
 * A note that moves left at a fixed velocity from x 800, y 56, and removes itself through the
 * scene's runnable queue once it is far enough off-screen or after a curved exit. touchDown
 * records its accuracy against a collide box, and touchUp turns that into a score scaled by 100,
 * once per touch.
 */
package cn.syvevel.leda.scene.widget;

import org.anddev.andengine.engine.handler.physics.PhysicsHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.QuadraticBezierMoveModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class Rhythm extends Entity {
	// ===========================================================
	// Fields
	// ===========================================================
	private IShape mCollideBox;
	public boolean mCollide;
	public boolean mTouch;
	private int length;
	public int touchCount;
	private Scene mScene;
	private PhysicsHandler physicsHandler = new PhysicsHandler(this);
	private int type;
	private float xOffset;
	private float percent;

	// ===========================================================
	// Constructors
	// ===========================================================
	public Rhythm(float velocityX, IShape collideBox, Scene scene) {
		physicsHandler.setVelocityX(velocityX);
		mCollideBox = collideBox;
		mScene = scene;
		mX = 800;
		mY = 56;
		this.registerUpdateHandler(physicsHandler);
	}

	public void detach() {
		// Detaching is deferred to the scene's runnable queue rather than done in the caller's
		// flow.
		mScene.postRunnable(new Runnable() {
			@Override
			public void run() {
				detachSelf();
			}
		});
	}

	@Override
	public void attachChild(final IEntity pEntity)
			throws IllegalStateException {
		super.attachChild(pEntity);
	};

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Types below 5 are dropped as soon as x goes negative; other types may travel on to -800
		// first.
		if (type < 5) {
			if (this.getX() < 0) {
				mScene.postRunnable(new Runnable() {
					@Override
					public void run() {
						getParent().detachChild(Rhythm.this);
					}
				});
			}
		} else {
			if (this.getX() < -800) {
				mScene.postRunnable(new Runnable() {
					@Override
					public void run() {
						getParent().detachChild(Rhythm.this);
					}
				});
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	public void touchDown(boolean onTouch) {
		mTouch = onTouch;
		// Accuracy is one minus the distance to the box over 64, e.g. note x 816 and box x 800
		// give 1 - 16/64 = 0.75.
		percent = onTouch ? Math.abs(1 - Math.abs(this.mX - mCollideBox
				.getX()) / 64) : 0;

	}

	public float touchUp() {
		// Because mTouch is cleared, a second touchUp without a new touchDown scores 0.
		if (!mTouch) {
			return 0;
		} else {
			mTouch = false;
			return percent * 100;
		}
	}

	public IShape getRectangle() {
		// With exactly one child, that child must be an IShape; otherwise a new rectangle 64 tall
		// and (length + 1) * 64 wide is returned, e.g. 256 wide for length 3.
		if (this.getChildCount() == 1) {
			return (IShape) this.getChild(0);
		} else {
			return new Rectangle(this.getX(), this.getY(), this.length * 64
					+ 64, 64);
		}
	}

	public void circleTo(float toX, float toY) {
		// Curves to the target in 0.8 seconds with linear easing, using the midpoint of start and
		// target raised 40 px as the control point.
		QuadraticBezierMoveModifier move = new QuadraticBezierMoveModifier(0.8f,
				this.mX, this.mY, (toX + this.mX) / 2, (toY + this.mY) / 2 - 40,
				toX, toY, new IEaseFunction() {
					@Override
					public float getPercentage(float pSecondsElapsed,
							float pDuration) {
						return pSecondsElapsed / pDuration;
					}
				});
		move.addModifierListener(new IModifier.IModifierListener<IEntity>() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				mScene.postRunnable(new Runnable() {
					public void run() {
						getParent().detachChild(Rhythm.this);
					}
				});
			}

		});

		this.registerEntityModifier(move);
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setXOffset(float xOffset) {
		this.xOffset = xOffset;
	}

	public float getXOffset() {
		return xOffset;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getLength() {
		return length;
	}
}
