public class Player2 {
	public int posX;
	public int posY;
	public int health;
	public int experience;
	public int gold;
	public int maxHealth;
	public int level;
	public int lives;
	public int score;
	public int damage;
	public int defense;
	public int speed;
	public int spacing;
	public String playerName;
}
