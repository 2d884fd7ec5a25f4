package cn.syvevel.leda.music;

// one note of a chart: the time to the next one, its type (0 rest, 1-8 arrows, or a long note's length) and its speed
public class Body {

	private float delay;
	private int type;
	private float speed;
	private int top;
	private int total;

	public Body(float delay, int type, float speed, int top, int total) {
		this.delay = delay;
		this.type = type;
		this.speed = speed;
		this.top = top;
		this.total = total;
	}

	public float getDelay() {
		return delay;
	}

	public int getType() {
		return type;
	}

	public float getSpeed() {
		return speed;
	}
}
