import javax.swing.plaf.metal.DefaultMetalTheme;

//The Metal theme that main sets before the look and feel
public class EX5Theme extends DefaultMetalTheme {
	public String getName() {
		return "EX5Theme";
	}
}
