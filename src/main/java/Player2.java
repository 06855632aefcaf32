/**
 * Plain data record of one player's position, stats, score and name, with public fields and no
 * behavior.
 */
public class Player2 {
	public int posX;
	public int posY;
	public int action;
	public int experience;
	public int health;
	public int kind;
	public int level;
	public int maxHealth;
	public int score;
	public int damage;
	public int attack;
	public int speed;
	public int spacing;
	public String playerName;
}
