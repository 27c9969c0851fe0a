/*
 * Builds the map window, loads the map backend in a background SwingWorker, and on its completion
 * wires that backend into the display and then starts loading autocorrect over the two street
 * fields. Listener class PropertyChanges sorts the events from the map loader, the autocorrect
 * loader and the loaded autocorrect intermediary by property name and source. The map backend has
 * to be in place before autocorrect starts, because the street-name dictionary is taken from it.
 * Because main builds the frame on the event dispatch thread, where SwingWorker delivers its state
 * events, a loader's completion is handled only after the constructor has built every component.
 */
package edu.brown.cs032.maps.frontend;

import edu.brown.cs032.maps.backend.MapBackend;
import edu.brown.cs032.maps.frontend.map.MapBackendIntermediary;
import edu.brown.cs032.maps.frontend.map.MapController;
import edu.brown.cs032.maps.frontend.map.MapDisplay;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.Document;

public class GUIFrame extends JFrame {
	/**
	 * One listener class serves three sources; each branch checks the event source, so the same
	 * instance could sit on several of them.
	 */
	public class PropertyChanges implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent p) {
			// The autocorrect loader has finished, so its intermediary can be fetched without
			// blocking and subscribed to with this listener.
			if(p.getPropertyName().equals("state") &&
					p.getNewValue().equals(SwingWorker.StateValue.DONE) &&
							p.getSource().equals(autoCorrectBackendInitializer) &&
							autoCorrectBackendInitializer.isDone()
							) {
				try {
					autoCorrectBackend = autoCorrectBackendInitializer.get();
					// Subscribing here means later suggestion results reach the branch below.
					autoCorrectBackend.addPropertyChangeListener(this);
					statusMessageLabel.setText("Autocorrect loaded");
				} catch (InterruptedException | ExecutionException e) {
					e.printStackTrace();
				}
			}
			// The intermediary reposts its worker's DONE state as the new value of
			// "autocorrect_status", so matching DONE here catches each finished suggestion run.
			// The null check keeps the calls below from running before the intermediary is loaded.
			if(p.getPropertyName().equals("autocorrect_status") &&
					p.getNewValue().equals(SwingWorker.StateValue.DONE) &&
							autoCorrectBackend != null && p.getSource().equals(autoCorrectBackend)
							) {
				List<String> sug = autoCorrectBackend.getLatestSuggestions();
				// The target document tells the panel which street field a clicked suggestion
				// should replace.
				suggestionPanel.showSuggestions(sug, autoCorrectBackend.getLatestSuggestionTarget());
			}

			
			
			// Only a map loader that finished without cancellation is read; calling get() on a
			// cancelled worker would throw instead of returning the backend.
			if(p.getPropertyName().equals("state") &&
					p.getNewValue().equals(SwingWorker.StateValue.DONE) &&
							p.getSource().equals(mapBackendInitializer) &&
							mapBackendInitializer.isDone() &&
							!mapBackendInitializer.isCancelled()
							) {
				try {
					
					mapBackend = mapBackendInitializer.get();
					// This also starts autocorrect, so a failed map load also leaves autocorrect
					// unstarted.
					initializeMapBackend();
				} catch (InterruptedException | ExecutionException e) {
					// A failure thrown while loading arrives wrapped in an ExecutionException, and
					// its message goes to both the status label and standard output.
					statusMessageLabel.setText(e.getMessage());
					showError(e.getMessage());
				}
			}
		}
		
	}
	private static final long serialVersionUID = 1L;
	private static final int RIGHT_PANEL_WIDTH = 600;
	private static final int LEFT_PANEL_WIDTH = 400;
	/**
	 * 400 + 600 gives a 1000-pixel-wide window, so the two side-by-side panels fill it.
	 */
	private static final int WINDOW_WIDTH = LEFT_PANEL_WIDTH + RIGHT_PANEL_WIDTH;
	private static final int WINDOW_HEIGHT = 900;
	private JPanel contentPane;
	private SuggestionPanel suggestionPanel;
	private MapDisplay map;
	AutoCorrectIntermediary autoCorrectBackend;
	AutoCorrectIntermediary.Initializer autoCorrectBackendInitializer;
	MapController mapBackend;
	SwingWorker<? extends MapController, Void> mapBackendInitializer;
	private JButton dijkstraButton;
	private JPanel intersectionPanel;
	private JButton findIntersectionButton;
	private JTextField streetField2;
	private JTextField streetField1;
	private JButton flipPathButton;
	private JPanel selectedPointPanel;
	private JLabel currentSelectedPointLabel;
	private JButton setStartButton;
	private JButton setEndButton;
	private JPanel pathDisplayPanel;
	private JPanel pathOperationPanel;
	private JButton clearPathButton;
	private JPanel mapOperationPanel;
	private JButton centerMapButton;
	private JButton btnAddAsVia;
	private JPanel miscInfoPanel;
	private JLabel currentPositionLabel;
	private JLabel statusMessageLabel;
	private JTextArea pathTextArea;
	private JPanel rightPanel;
	private JPanel leftPanel;
	private JTextArea turnByTurnTextArea;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// A first argument other than "--gui" runs the command-line backend instead of the window;
		// no arguments, or "--gui" first, opens the window.
		if(args.length > 0 && !args[0].equals("--gui")) {
			MapBackend.main(args);
			return;
		}
		
		// Drops the first argument for the backend loader, e.g. ["--gui", "a", "b"] becomes ["a",
		// "b"]; with no arguments Math.max keeps the length at 0 instead of -1.
		final String[] args2 = new String[Math.max(args.length - 1, 0)];
		for(int i = 0; i < args2.length; i++) {
			args2[i] = args[i + 1];
		}
		// Swing components have to be created on the event dispatch thread, so frame construction
		// is queued there.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {

					GUIFrame frame = new GUIFrame(new MapBackendIntermediary.Initializer(args2));
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void showError(String msg) {
		System.out.println("ERROR: " + msg);
	}

	public void startBackendInitializer(SwingWorker<? extends MapController, Void> initializer) {
		mapBackendInitializer = initializer;
		// The listener is attached before execute() so the DONE state change cannot be missed.
		mapBackendInitializer.addPropertyChangeListener(new PropertyChanges());
		mapBackendInitializer.execute();
	}
	
	/**
	 * Lays out a left column of two read-only text areas, each half the window height, and a right
	 * column stacked top to bottom in the order the panels are added.
	 */
	private void setupGUIFrame() {		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, WINDOW_WIDTH, WINDOW_HEIGHT);
		
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.X_AXIS));
		setContentPane(contentPane);
		
		leftPanel = new JPanel();
		leftPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
		contentPane.add(leftPanel);
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));
		
		turnByTurnTextArea = new JTextArea();
		turnByTurnTextArea.setText("Turn by turn");
		turnByTurnTextArea.setEditable(false);
		turnByTurnTextArea.setColumns(20);
		turnByTurnTextArea.setLineWrap(true);
		turnByTurnTextArea.setPreferredSize(new Dimension(LEFT_PANEL_WIDTH, WINDOW_HEIGHT / 2));
		
		leftPanel.add(turnByTurnTextArea);
		
		pathTextArea = new JTextArea("Path");
		leftPanel.add(pathTextArea);
		pathTextArea.setPreferredSize(new Dimension(LEFT_PANEL_WIDTH, WINDOW_HEIGHT / 2));
		pathTextArea.setLineWrap(true);
		pathTextArea.setColumns(20);
		pathTextArea.setEditable(false);
		
		rightPanel = new JPanel();
		rightPanel.setPreferredSize(new Dimension(RIGHT_PANEL_WIDTH, WINDOW_HEIGHT));
		contentPane.add(rightPanel);
		rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
		
		miscInfoPanel = new JPanel();
		rightPanel.add(miscInfoPanel);
		
		currentPositionLabel = new JLabel("Current Position");
		Dimension d = currentPositionLabel.getPreferredSize();
		// The label's width is measured from its initial text and widened by 50 pixels.
		currentPositionLabel.setPreferredSize(new Dimension(d.width + 50, d.height));
		miscInfoPanel.add(currentPositionLabel);
		
		statusMessageLabel = new JLabel("Loading Data");
		miscInfoPanel.add(statusMessageLabel);
		
		// The map is created here because the button listeners below refer to it, but it is added
		// to the right column only after the intersection panel, which fixes its position under
		// it.
		map = new MapDisplay();

		mapOperationPanel = new JPanel();
		rightPanel.add(mapOperationPanel);
		
		centerMapButton = new JButton("Center Map");
		centerMapButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				map.center();
			}
		});
		mapOperationPanel.add(centerMapButton);

		intersectionPanel = new JPanel();
		rightPanel.add(intersectionPanel);
		intersectionPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
		
		streetField1 = new JTextField();
		streetField1.setText("Street 1");
		intersectionPanel.add(streetField1);
		streetField1.setColumns(18);
		
		streetField2 = new JTextField();
		streetField2.setText("Street 2");
		intersectionPanel.add(streetField2);
		streetField2.setColumns(18);
		
		findIntersectionButton = new JButton("Find Intersection");
		findIntersectionButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				map.selectIntersectionOf(streetField1.getText(), streetField2.getText());
			}
		});
		intersectionPanel.add(findIntersectionButton);
		rightPanel.add(map);
		map.setBorder(new LineBorder(new Color(0, 0, 0)));
		map.setPreferredSize(new Dimension(RIGHT_PANEL_WIDTH - 10, WINDOW_HEIGHT / 2 + 50));
		
		// Five suggestion labels are shown; a click writes the suggestion into whichever of the
		// two street fields produced the current results.
		suggestionPanel = new SuggestionPanel(5, Arrays.asList(streetField1, streetField2));
		rightPanel.add(suggestionPanel);
		suggestionPanel.setPreferredSize(new Dimension(RIGHT_PANEL_WIDTH, 100));
		
		pathOperationPanel = new JPanel();
		rightPanel.add(pathOperationPanel);
		pathOperationPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
		
		flipPathButton = new JButton("Flip");
		flipPathButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				map.flipPath();
			}
		});
		pathOperationPanel.add(flipPathButton);
		
		dijkstraButton = new JButton("DIJKSTRA");
		pathOperationPanel.add(dijkstraButton);
		dijkstraButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				map.findPathBetweenSelectedNodes();
			}
		});
		
		dijkstraButton.setAlignmentX(0.5f);
		
		clearPathButton = new JButton("Clear");
		clearPathButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				map.clearPath();
			}
		});
		pathOperationPanel.add(clearPathButton);
		
		pathDisplayPanel = new JPanel();
		rightPanel.add(pathDisplayPanel);
		
		currentSelectedPointLabel = new JLabel("Current Selected");
		pathDisplayPanel.add(currentSelectedPointLabel);
		currentSelectedPointLabel.setPreferredSize(new Dimension(500, 15));
		
		
		selectedPointPanel = new JPanel();
		rightPanel.add(selectedPointPanel);
		
		setStartButton = new JButton("Set as Start");
		setStartButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				map.setSelectedAsStart();
			}
		});
		selectedPointPanel.add(setStartButton);
		
		setEndButton = new JButton("Set as End");
		setEndButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				map.setSelectedAsEnd();
			}
		});
		selectedPointPanel.add(setEndButton);
		
		btnAddAsVia = new JButton("Add as Via");
		btnAddAsVia.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				map.addSelectedAsVia();
			}
		});
		selectedPointPanel.add(btnAddAsVia);
	}
	
	/**
	 * The arguments are ignored and no backend loader is started, so this frame gets neither map
	 * data nor autocorrect.
	 */
	public GUIFrame(String[] args) {
		setupGUIFrame();
	}
	
	public GUIFrame(SwingWorker<? extends MapController, Void> initializer) {
		// Starting the loader before the components exist works only because the DONE event is
		// queued behind this constructor on the event dispatch thread.
		startBackendInitializer(initializer);
		
		setupGUIFrame();
	}

	/**
	 * Create the frame.
	 */
	public GUIFrame() {		
		setupGUIFrame();
	}
	
	/**
	 * mapBackend must already be set; its street names are passed on unresolved and are waited for
	 * inside the loader's background thread, not here.
	 */
	public void initializeAutoCorrect() {
		System.out.println(mapBackend.getAllStreetNames() + " All street names");
		autoCorrectBackendInitializer = new AutoCorrectIntermediary.Initializer(Arrays.asList(streetField1.getDocument(), streetField2.getDocument()), mapBackend.getAllStreetNames());
		// A separate listener instance is attached, but the source checks in propertyChange make
		// either instance handle it correctly.
		autoCorrectBackendInitializer.addPropertyChangeListener(new PropertyChanges());
		autoCorrectBackendInitializer.execute();
	}
	
	/**
	 * Gives the backend its display and status label and the map its text components and backend
	 * before map.initialize() runs, then starts autocorrect, which needs the backend's street
	 * names.
	 */
	public void initializeMapBackend() {
		MapDisplay.GUIDisplayComponents mapLabels = new MapDisplay.GUIDisplayComponents(
				currentPositionLabel,
				pathTextArea,
				currentSelectedPointLabel,
				turnByTurnTextArea);
		
		mapBackend.setDisplay(map);
		mapBackend.setMiscInfoLabel(statusMessageLabel);
		
		map.setGUIComponents(mapLabels);
		map.setBackend(mapBackend);
		
		map.initialize();
		
		initializeAutoCorrect();
	}
}
