package pelvonix.com.dl.dreamjournalultimate.UI.PreferencesScreen;

//return true if the input is allowed
interface TextInputListener { boolean isTextAllowed(String text); void onTextSubmitted(String text); }
