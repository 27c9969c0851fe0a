package edu.brown.cs032.autocorrect.backend;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Swing front end: one text field whose edits refresh five suggestion labels, with the arrow keys
 * to pick one and Enter to accept it.
 */
public class AutoCorrectGUI implements DocumentListener, KeyListener {

	private final Color SELECTED_SUGGESTION_COLOR = new Color(0, 200, 128);
	private final Color DEFAULT_SUGGESTION_COLOR = Color.BLACK;

	private JFrame frame;
	private JTextField userInput;
	private ArrayList<JLabel> suggestionLabels = new ArrayList<JLabel>();
	private JLabel helpLabel;

	private int selectedSuggestionIndex = 0;

	private AutoCorrectEngine autocorrectEngine;

	public AutoCorrectGUI(AutoCorrectEngine engine) {
		autocorrectEngine = engine;

		// Initialize the contents of the frame.
		initialize();
		// Setting the frame visible only after initialize() makes sure the labels exist before the
		// first document event can reach showSuggestions.
		frame.setVisible(true);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.
	 * DocumentEvent)
	 */
	@Override
	public void changedUpdate(DocumentEvent event) {
		// ignore
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frame = new JFrame();
		frame.setBounds(512, 512, 700, 200);
		// Closing the window exits the whole JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JPanel panel = new JPanel();
		// Used to allow panel elements to be added vertically.
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		userInput = new JTextField();
		// Initialize the display text of suggestionLabels to anything if no
		// suggestions were given.
		for (int i = 0; i < 5; i++) {
			JLabel suggestion = new JLabel("Suggestion " + i);
			suggestion.setBounds(0, 0, 100, 30);
			suggestionLabels.add(suggestion);
		}

		// Add user text box and register this class as a listener.
		panel.add(userInput);
		userInput.getDocument().addDocumentListener(this);
		userInput.addKeyListener(this);

		// Add suggestions vertically.
		for (int i = 0; i < suggestionLabels.size(); i++) {
			panel.add(suggestionLabels.get(i));
			panel.add(Box.createVerticalStrut(10));
		}

		helpLabel = new JLabel("Use arrows to select a correction. Enter to change your text to the selection");
		panel.add(helpLabel);

		frame.getContentPane().add(panel);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent
	 * )
	 */
	@Override
	public void insertUpdate(DocumentEvent event) {
		showSuggestions();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent ke) {

		if (ke.getKeyCode() == KeyEvent.VK_UP) {
			setSelectedSuggestion(selectedSuggestionIndex - 1);
		} else if (ke.getKeyCode() == KeyEvent.VK_DOWN) {
			setSelectedSuggestion(selectedSuggestionIndex + 1);
		} else if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
			// Enter copies whatever the selected label shows, including the placeholder tab when
			// there is no suggestion; the added space stops suggestions for the new text.
			userInput.setText(suggestionLabels.get(selectedSuggestionIndex).getText() + " ");
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyReleased(KeyEvent ke) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent ke) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.
	 * DocumentEvent)
	 */
	@Override
	public void removeUpdate(DocumentEvent event) {
		showSuggestions();
	}

	/**
	 * Select the suggestion at the given index and highlight it.
	 * 
	 * @param newIndex
	 */
	private void setSelectedSuggestion(int newIndex) {
		// Allow to pair over to the end of the list if scrolling up at zero.
		if (newIndex < 0) {
			// Moving up from index 0 wraps to the last label; moving past the last label is
			// wrapped by the modulo below.
			newIndex = suggestionLabels.size() - 1;
		}
		// Allow to pair over to the start of the list if scrolling down at the
		// last item.
		newIndex %= suggestionLabels.size();

		// Deselect the last selected suggestion.
		suggestionLabels.get(selectedSuggestionIndex).setForeground(DEFAULT_SUGGESTION_COLOR);
		suggestionLabels.get(newIndex).setForeground(SELECTED_SUGGESTION_COLOR);
		selectedSuggestionIndex = newIndex;
	}

	/**
	 * Ask the autocorrectEngine for suggestions for the user's input and
	 * display them in the corresponding suggestion labels.
	 */
	public void showSuggestions() {
		ArrayList<String> replacements = autocorrectEngine.makeSuggestions(userInput.getText());
		for (int i = 0; i < suggestionLabels.size(); i++) {
			if (i < replacements.size()) {
				// Labels beyond the returned suggestions are blanked, so text from an earlier
				// query does not stay on screen.
				suggestionLabels.get(i).setText(replacements.get(i));
			} else {
				// Tab that won't be seen if a suggestion is not set for it.
				suggestionLabels.get(i).setText("\t");
			}
		}
		// Select the first suggestion.
		setSelectedSuggestion(0);
	}

}
