package se.valreria.lindabventilationtools.model;

/**
 * A spinner entry: a key for the code and a text for the user, which toString gives.
 */
public class KeyValueItem {
	private String _key;
	private String _text;

	public KeyValueItem(String key, String text) {
		_key = key;
		_text = text;
	}

	public String getKey() {
		return _key;
	}

	/**
	 * ArrayAdapter shows items by toString, so a spinner displays the text while the code keeps
	 * using getKey.
	 */
	@Override
	public String toString() {
		return _text;
	}
}
