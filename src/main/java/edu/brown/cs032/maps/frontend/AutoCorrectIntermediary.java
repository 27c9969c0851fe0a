package edu.brown.cs032.maps.frontend;

import edu.brown.cs032.autocorrect.backend.AutoCorrectEngine;
import edu.brown.cs032.autocorrect.backend.ranker.DefaultRanker;
import edu.brown.cs032.autocorrect.backend.ranker.SuggestionRanker;
import edu.brown.cs032.autocorrect.backend.structures.CompactTrie;
import edu.brown.cs032.autocorrect.backend.suggestion.CaseIgnorantPrefixGenerator;
import edu.brown.cs032.autocorrect.backend.suggestion.ExactSuggestionGenerator;
import edu.brown.cs032.autocorrect.backend.suggestion.LEDSuggestionGenerator;
import edu.brown.cs032.autocorrect.backend.suggestion.WhiteSpaceSuggestionGenerator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * An intermediary between the map backend and front end to provide
 * autocorrection in the background.
 */
public class AutoCorrectIntermediary {
	/**
	 * The autocorrection engine
	 */
	AutoCorrectEngine engine;
	
	/**
	 * The list of listeners to call when the autocompletion suggestions change.
	 */
	private List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();

	/**
	 * The latest autocompletion suggestions to display.
	 */
	private List<String> latestSuggestions = new ArrayList<String>();

	/**
	 * Document of latest suggestions whose text is to be replaced.
	 */
	private Document latestSuggestionsTarget;

	/**
	 * A document listener that runs autocorrection when the text of a
	 * watched text field changes.
	 */
	public class AutoCorrectDocumentListener implements DocumentListener {
		/**
		 * Run the autocorrect worker if it's available
		 */
		private void runWorkerIfAvailable(Document doc) {
			// Only start a new worker if there is none or the previous one has finished.
			if (worker == null || worker.isDone() || worker.isCancelled()) {
				
				try {
					// The text is copied now, on the event thread, so the worker never reads the
					// document off the event thread.
					worker = new CorrecterWorker(doc.getText(0, doc.getLength()), doc);
					// Each worker gets its own listener, which reads the result once the worker
					// reaches DONE.
					worker.addPropertyChangeListener(new AutoCorrectionDoneListener());
					worker.execute();
				} catch (BadLocationException ignore) {
					
				}
			}
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			// Do nothing
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			// Edits made while a worker is still running start no new worker, so the suggestions
			// shown can lag behind the newest text until the next edit.
			runWorkerIfAvailable(e.getDocument());
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			runWorkerIfAvailable(e.getDocument());
		}

	}

	/**
	 * A listener to listen for the end of an autocompletion invocation.
	 *
	 */
	public class AutoCorrectionDoneListener implements
			PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent p) {
			// SwingWorker fires "state" changes on the event thread, so the fields below are only
			// written on that thread.
			if (p.getPropertyName().equals("state")
					&& p.getNewValue().equals(SwingWorker.StateValue.DONE)) {
				CorrecterWorker src = (CorrecterWorker) p.getSource();
				if (src.isDone()) {
					try {
						// get() does not block here because the worker is already done; a failed
						// task throws ExecutionException and the previous suggestions stay in
						// place.
						latestSuggestions = src.get();
						latestSuggestionsTarget = src.getDocument();
						
						// The event is re-sent with this intermediary as its source, which is what
						// GUIFrame checks before it reads the suggestions.
						PropertyChangeEvent acDone = new PropertyChangeEvent(
								AutoCorrectIntermediary.this, "autocorrect_status",
								p.getOldValue(), p.getNewValue());
						for (PropertyChangeListener listener : listeners) {
							listener.propertyChange(acDone);
						}
					} catch (InterruptedException | ExecutionException ignore) {

					}
				}
			}

		}

	}

	private CorrecterWorker worker = null;
	
	/**
	 * A swing worker thread to perform the autocompletions of query phrases in the background.
	 *
	 */
	public class CorrecterWorker extends SwingWorker<List<String>, Void> {
		/**
		 * The text of the text field whose text has changed (driver).
		 */
		String text;
		
		/**
		 * The document of the text field that the autocompletions apply to.
		 */
		Document document;
		
		/**
		 * Constructor
		 */
		public CorrecterWorker(String text, Document doc) {
			this.text = text;
			this.document = doc;
		}

		/**
		 * The document that corresponds to this autocorrection
		 * @return
		 */
		public Document getDocument() {
			return document;
		}
		
		/**
		 * The actual background task: computes the engine's suggestions
		 * for the text.
		 */
		@Override
		protected List<String> doInBackground() throws Exception {
			// This runs off the event thread and reads only the engine and the text copied when
			// the worker was made.
			return engine.makeSuggestionsOnPhrase(text);
		}
		

	}

	/**
	 * A swing worker to get the result of an Autocomplete engine that's initializing in a background thread.
	 *
	 */
	public static class Initializer extends
			SwingWorker<AutoCorrectIntermediary, Void> {

		List<Document> doc;
		Future<List<String>> suggestions;

		public Initializer(List<Document> d, Future<List<String>> suggestions) {
			this.doc = d;
			this.suggestions = suggestions;
		}

		@Override
		protected AutoCorrectIntermediary doInBackground() throws Exception {
			// The constructor blocks on the future, so the wait happens on this background thread
			// and not on the event thread.
			return new AutoCorrectIntermediary(doc, suggestions);
		}

	}
	
	/**
	 * Creates an instance of the autocorrect engine over the given words.
	 * 
	 * @param suggestions The set of words for the system to use.
	 */
	public AutoCorrectEngine initEngine(List<String> suggestions) {
		// You may want to change this to a prefix trie or possibly a compact trie for a balance of speed and RAM usage
		CompactTrie dictionary = new CompactTrie();
		ArrayList<String> wordlist = new ArrayList<String>();
		
		// You may need to change the type, if you create another improvement ranker
		SuggestionRanker ranker = new DefaultRanker();

		for (String w : suggestions) {
			dictionary.insert(w);
			wordlist.add(w);
		}

		// The LED generator is given each word once; the trie gets every word, duplicates
		// included.
		HashSet<String> wordset = new HashSet<String>(wordlist);
		ArrayList<String> nonDuplicateWordlist = new ArrayList<String>(wordset);
		AutoCorrectEngine engine = new AutoCorrectEngine(ranker);

		engine.addGenerator(new ExactSuggestionGenerator(dictionary));

		// Same as above: the edit-distance generator gets the deduplicated list, with a limit of
		// 2.
		engine.addGenerator(new LEDSuggestionGenerator(nonDuplicateWordlist, 2,
				true));
		engine.addGenerator(new WhiteSpaceSuggestionGenerator(dictionary));
		engine.addGenerator(new CaseIgnorantPrefixGenerator(dictionary));
		return engine;
	}

	/**
	 * The last suggestions recorded (non-observable).
	 * @return
	 */
	public List<String> getLatestSuggestions() {
		// Callers get a read-only view; a later result replaces the list and does not change a
		// view already handed out.
		return Collections.unmodifiableList(latestSuggestions);
	}

	/**
	 * What text field the last suggestions suggest changes to.
	 * @return
	 */
	public Document getLatestSuggestionTarget() {
		return latestSuggestionsTarget;
	}

	/**
	 * Register an observer of the last suggestions.
	 * @param e The listener expecting the "autocorrect_status" property change event posted.
	 */
	public void addPropertyChangeListener(PropertyChangeListener e) {
		listeners.add(e);
	}

	public AutoCorrectIntermediary(List<Document> textToCorrect, Future<List<String>> futureSuggestions) {
		System.out.println("AC initializer" + futureSuggestions);
		// If loading the words fails, the engine is built over an empty word list, so it still
		// exists and has no dictionary words to draw on.
		List<String>sug = Arrays.asList();
		try {
			sug = futureSuggestions.get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
		engine = initEngine(sug);

		for (Document d : textToCorrect) {
			// Listeners are attached only after the engine exists, so no worker can run against a
			// null engine.
			d.addDocumentListener(new AutoCorrectDocumentListener());
		}
	}
}
