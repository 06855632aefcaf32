/**
 * Plain record of one sprite's item, position, kind, facing and height.
 */
public class SpriteState {
	public int item;
	public int x;
	public int y;
	public int kind;
	public int facing;
	public int height;
}
