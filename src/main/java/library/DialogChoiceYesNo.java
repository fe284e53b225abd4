/*
 * Callback pair for a two-button dialog. Each method's return value tells the dialog whether to
 * close after the press.
 */
package library;

public interface DialogChoiceYesNo {
	
	/** Yes Button Action Interface
	 * @return boolean value
	 * true -> close dialog
	 * false -> not close dialog
	 */
	public boolean choiceYes();
	
	/** No Button Action Interface
	 * @return boolean value
	 * true -> close dialog
	 * false -> not close dialog
	 */
	public boolean choiceNo();
}
