/**
 * Holds game settings and counters as static fields, so all code shares a single copy of each.
 */
public class GameConfig {
	public static int level;
	public static int jumpVelocity = 0;
	public static int blinkTimer;
	public static int closeFightTimer = 0;
	public static int maxLevel = 0;
	public static int rage = 0;
	public static int delay = 0;
	public static int spareLives = 0;
	public static int health = 100;
	public static int maxWidth;
	public static int attack;
	public static int spacing;
	public static int action = 0;
	public static int step;
	public static int mode = 0;
	public static int frame = 0;
	public static int closeFightTicks = 0;
	public static boolean closeFight = false;
	
	/**
	 * Assignments through this still hit the static fields, so each new instance resets these
	 * values for the whole game.
	 */
	public GameConfig(){
		this.mode = 1;
		this.frame = 0;
		this.maxWidth = 150;
		this.health = 100;
		this.attack = 20;
		this.step = 20;
		this.spacing = 20;
		this.action = 0;
		this.blinkTimer = 40;
	}
}
