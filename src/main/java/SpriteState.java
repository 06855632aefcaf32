public class SpriteState {
	public int originX;
	public int originY;
	public int spanX;
	public int spanY;
	public int frameIndex;
	public int frameCount;
}
