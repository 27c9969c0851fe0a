package edu.brown.cs032.maps.frontend;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Keeps track of the suggestions currently being displayed
 * for input boxes and responds to changes in these suggestions
 * and alters the displayed suggestions.
 */
public class SuggestionPanel extends JPanel {
	/**
	 * List of the current suggestions being displayed
	 * on the suggestion panel
	 */
	private List<JLabel> displayedSuggestions = new ArrayList<JLabel>();
	
	/**
	 * The document to modify when suggestions are clicked.
	 */
	Document displayedSuggestionTarget;
	
	/**
	 * The input boxes whose text can be replaced when the
	 * user clicks on suggestions.
	 */
	private List<JTextField> inputs;
	private static final long serialVersionUID = 1L;
	
	public class SuggestionClickListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// Ignore clicks from labels this panel did not make.
			if(!displayedSuggestions.contains(e.getSource())) {
				return;
			}
			
			JLabel src = (JLabel)e.getSource();
			for(JTextField j : inputs) {
				// With no result shown yet the target is null and the click does nothing;
				// otherwise only the field that produced the suggestions is changed.
				// A blank spare label holds no suggestion, so clicking it changes nothing.
				if(displayedSuggestionTarget != null && !src.getText().isBlank() &&
						j.getDocument().equals(displayedSuggestionTarget)) {
					// Setting the text fires document events, so autocorrect runs again on the
					// chosen text.
					j.setText(src.getText());
				}
			}
		}
		
	}
	
	/**
	 * Create the panel.
	 */
	public SuggestionPanel(int maxSuggestions, List<JTextField> inputs) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		for(int i = 0; i < maxSuggestions; i++) {
			// A blank space, not an empty string, keeps every label at its height when no
			// suggestion fills it.
			JLabel next = new JLabel(" ");
			next.addMouseListener(new SuggestionClickListener());
			displayedSuggestions.add(next);
			this.add(next);
		}
		this.inputs = inputs;
	}
	
	public void showSuggestions(List<String> suggestions, Document target) {
		int i = 0;
		// Shows at most as many suggestions as there are labels; extra ones are dropped.
		for(i = 0; i < suggestions.size() && i < displayedSuggestions.size(); i++) {
			displayedSuggestions.get(i).setText(suggestions.get(i));
		}

		// Labels past the last suggestion are blanked so old suggestions do not remain.
		for(; i < displayedSuggestions.size(); i++) {
			displayedSuggestions.get(i).setText(" ");
		}
		
		displayedSuggestionTarget = target;
	}

}
