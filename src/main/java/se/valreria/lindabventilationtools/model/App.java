package se.valreria.lindabventilationtools.model;

/**
 * One tool of the front list: its title, description and drawable resource id.
 */
public class App {
	private String _title;
	private String _description;
	private int _image;

	/**
	 * image is a drawable resource id. All three values are set only here, as the class has no
	 * setters.
	 */
	public App(String title, String description, int image) {
		_title = title;
		_description = description;
		_image = image;
	}

	public String getTitle() {
		return _title;
	}

	public String getDescription() {
		return _description;
	}

	public int getImage() {
		return _image;
	}
}
