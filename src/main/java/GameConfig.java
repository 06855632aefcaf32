public class GameConfig {
	public static int level;
	public static int coins = 0;
	public static int speed;
	public static int lives = 0;
	public static int maxLevel = 0;
	public static int maxLives = 0;
	public static int delay = 0;
	public static int timer = 0;
	public static int maxHeight = 100;
	public static int maxWidth;
	public static int margin;
	public static int spacing;
	public static int offsetX = 0;
	public static int step;
	public static int mode = 0;
	public static int frame = 0;
	public static int count = 0;
	public static boolean paused = false;
	
	public GameConfig(){
		this.mode = 1;
		this.frame = 0;
		this.maxWidth = 150;
		this.maxHeight = 100;
		this.margin = 20;
		this.step = 20;
		this.spacing = 20;
		this.offsetX = 0;
		this.speed = 40;
	}
}
