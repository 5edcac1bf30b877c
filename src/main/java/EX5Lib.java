/*
 * Shows a Swing window that lists fixed-size voice records read from a user-chosen file in a
 * seven-column table. main applies the EX5Theme metal theme, builds the frame, centers it on
 * screen and ends the process when the window closes. jbInit lays out three areas: a top panel
 * holding an image label, a path field and a browse button; the table in a scroll pane in the
 * center; and a status label at the bottom. The browse button and the File|Load menu item both
 * open a file dialog, put the chosen path into the text field and call initialize, which clears
 * the table and refills it from that path.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.table.DefaultTableModel;

/**
 * The frame keeps every component as a field, and rowSet is the table's model, so initialize
 * changes what jTable1 shows only through rowSet.
 */
public class EX5Lib extends JFrame {
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JLabel statusBar = new JLabel();
	JLabel ex5Label;
	/**
	 * The icon is loaded from the file browse.jpg, resolved against the working directory.
	 */
	JButton jButton1 = new JButton(new ImageIcon("browse.jpg", "browse"));
	JMenuBar menuBar1 = new JMenuBar();
	JMenu menuFile = new JMenu();
	JMenuItem menuFileExit = new JMenuItem();
	JMenuItem menuFileLoad = new JMenuItem();
	JScrollPane scrollpane;
	JTable jTable1;
	DefaultTableModel rowSet;
	/**
	 * Holds the path of the file to read; both load handlers write it and initialize reads it.
	 */
	JTextField jTextField1 = new JTextField();
	GridLayout gridLayout1 = new GridLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	
	//Main
	public static void main(String[] args)
	{
	try{
		// The theme is set before the look and feel is installed so the metal look picks it up
		// when the frame's components are built.
		MetalLookAndFeel.setCurrentTheme(new EX5Theme());
		UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		Frame frame = new EX5Lib(args);

		//Center the window
  		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  		// The size comes from jbInit, 640 by 480; each side is capped at the screen size so the
  		// centering offsets below are never negative.
  		Dimension frameSize = frame.getSize();
  		if (frameSize.height > screenSize.height) {
  			frameSize.height = screenSize.height;
  		}
  		if (frameSize.width > screenSize.width) {
  			frameSize.width = screenSize.width;
  		}
			// For example, on a 1920 by 1080 screen the top-left corner lands at (640, 300).
			frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
			frame.addWindowListener(new WindowCloseHandler());
  		frame.setVisible(true);
		}
		catch (Exception e){
			// Any failure here is only printed to standard output, and main returns; a failure
			// before setVisible leaves the frame hidden.
			System.out.println(""+e);
		}}
	/**
	 * Closing the window ends the whole process, as File|Exit does.
	 */
	static class WindowCloseHandler extends WindowAdapter {
		public void windowClosing(WindowEvent e){
			System.exit(0);
		}}
	
	//Constructor
	public EX5Lib(String[] args) {
		try {
			jbInit();
		}
		catch (Exception e) {
			// A failure in jbInit is only printed, so the frame can still be shown with whatever
			// components were set up before it.
			e.printStackTrace();
		}}
	//Component initialization
	private void jbInit() throws Exception {
		
		//Ex5Label
		ex5Label = new JLabel(new ImageIcon("ex5.jpg", "ex5"));
		ex5Label.setPreferredSize(new Dimension(420, 100));
		
		//Frame settings
		this.getContentPane().setLayout(borderLayout1);
		// Resizing is turned off further down, so the window keeps this 640 by 480 size.
		this.setSize(new Dimension(640, 480));
		this.setTitle("EX5Lib");
		
		//Menus
		menuFile.setText("File");
		menuFileExit.setText("Exit");
		menuFileLoad.setText("Load");
		
		//Set Table specs
		rowSet = new DefaultTableModel(0,7);
		// Seven columns; the addRow call in initialize must supply its values in this same order.
		rowSet.setColumnIdentifiers(new Object[] {"Loc","No.","Bnk-no.","Cat","Name","Type","Lyrs"});
		jTable1 = new JTable(rowSet);
		
		//Add table to a scroll pane
		scrollpane = new JScrollPane(jTable1);
		
		//Load button
		jButton1.setPreferredSize(new Dimension(56, 18));
		// The button and menu listeners are thin inner classes that forward to the handler methods
		// further down.
		jButton1.addActionListener(new LoadButtonListener());
		
		//JPanel
		jPanel1.setPreferredSize(new Dimension(100, 100));
		BevelBorder border=new BevelBorder(BevelBorder.RAISED);
		jPanel1.setBorder(border);
		border.getBorderInsets(jPanel1,new Insets(20,20,20,20));
		jPanel2.setLayout(borderLayout2);
		jPanel1.setLayout(gridLayout1);
		
		//Menu Bar
		menuFile.add(menuFileLoad);
		menuFile.add(menuFileExit);
		menuBar1.add(menuFile);
		this.setJMenuBar(menuBar1);
		
		//Set unresizeable
		this.setResizable(false);
		this.getContentPane().getInsets();
		
		//Add table pane to it
		jPanel1.add(scrollpane,null);
		
		// The table fills the center and the status text the bottom, and jPanel2 sits at the top
		// with the image above the path field and the browse button to its right.
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		this.getContentPane().add(statusBar, BorderLayout.SOUTH);
		this.getContentPane().add(jPanel2, BorderLayout.NORTH);
		jPanel2.add(ex5Label, BorderLayout.NORTH);
		jPanel2.add(jTextField1, BorderLayout.CENTER);
		jPanel2.add(jButton1, BorderLayout.EAST);
		statusBar.setText("EX5Lib");
		menuFileExit.addActionListener(new  ExitMenuListener());
		menuFileLoad.addActionListener(new LoadMenuListener());
	}

	//ActionListeners
	class LoadButtonListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			jButton1_actionPerformed(e);
		}}
	class ExitMenuListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			fileExit_ActionPerformed(e);
		}}
	class LoadMenuListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			fileLoad_ActionPerformed(e);
		}}	
	
	//Read the voice list of the selected file into the table
	private void initialize() {
		//Definitions
		String[] bankNames = new String[]{ "I-1", "I-2" };
		// Lookup tables: strLocations turns a 16-record group index into a letter,
		// strVoiceCatNames names a category byte, and strVoiceTypes names a reduced type byte.
		String[] strLocations= new String[8];
		strLocations[0] = "A";
		strLocations[1] = "B";
		strLocations[2] = "C";
		strLocations[3] = "D";
		strLocations[4] = "E";
		strLocations[5] = "F";
		strLocations[6] = "G";
		strLocations[7] = "H";
		String[] strVoiceCatNames= new String[23];
		strVoiceCatNames[0] = "--";
		strVoiceCatNames[1] = "Pf";
		strVoiceCatNames[2] = "Cp";
		strVoiceCatNames[3] = "Or";
		strVoiceCatNames[4] = "Gt";
		strVoiceCatNames[5] = "Ba";
		strVoiceCatNames[6] = "St";
		strVoiceCatNames[7] = "En";
		strVoiceCatNames[8] = "Br";
		strVoiceCatNames[9] = "Rd";
		strVoiceCatNames[10] = "Pi";
		strVoiceCatNames[11] = "Ld";
		strVoiceCatNames[12] = "Pd";
		strVoiceCatNames[13] = "Fx";
		strVoiceCatNames[14] = "Et";
		strVoiceCatNames[15] = "Pc";
		strVoiceCatNames[16] = "Se";
		strVoiceCatNames[17] = "Dr";
		strVoiceCatNames[18] = "Sc";
		strVoiceCatNames[19] = "Vo";
		strVoiceCatNames[20] = "Co";
		strVoiceCatNames[21] = "Wv";
		strVoiceCatNames[22] = "Sq";
		String[] strVoiceTypes= new String[16];
		strVoiceTypes[0] = "AWM";
		strVoiceTypes[1] = "VL+AWM";
		strVoiceTypes[2] = "FDSP";
		strVoiceTypes[3] = "AN(Poly)+AWM";
		strVoiceTypes[4] = "AN(Layer)+AWM";
		strVoiceTypes[5] = "AN+FDSP";
		strVoiceTypes[6] = "Drum Voice";
		strVoiceTypes[7] = "??????";
		strVoiceTypes[8] = "AWM";
		strVoiceTypes[9] = "VL+AWM";
		strVoiceTypes[10] = "FDSP";
		strVoiceTypes[11] = "AN(Poly)+AWM";
		strVoiceTypes[12] = "AN(Layer)+AWM";
		strVoiceTypes[13] = "AN+FDSP";
		strVoiceTypes[14] = "Drum Voice";
		strVoiceTypes[15] = "??????";

		// The reader skips varPosition bytes, then reads records of varOffset bytes each; buffer
		// holds exactly one record, and at most varMaxVoices + 1 = 256 records are read.
		int varPosition = 2176;
		int varOffset = 236;
		int varMaxVoices = 255;
		byte[] buffer = new byte[varOffset];
		int read = 0;
		int lngCount = 0;

		//Clear existing values
		while (rowSet.getRowCount() > 0) {
			// Each load replaces the table contents rather than appending to them.
			rowSet.removeRow(0);
		}
		statusBar.setText("EX5Lib");
		//Read through the voice data for both banks
		try(FileInputStream sf = new FileInputStream(jTextField1.getText())){
			sf.skip(varPosition);
			// Runs at most 256 times (0 to 255 inclusive), reading one fixed-size record per pass. The
			// first 128 records go to bank I-1 and the next 128 to I-2.
			for(lngCount = 0; lngCount <= varMaxVoices;lngCount++){
				// read returns -1 at end of file, and that also falls under the short-read check
				// below.
				read = sf.read(buffer);
				// A file that ends before its 256 records ends the list at its last whole record.
				if (read < varOffset) break;
				//Voice Name
				String strVoiceName = new String(buffer,0,12);
				//Category
				int cat = buffer[12] & 0xFF;
				// Categories 0..22 have a name; any other value is shown as its number.
				String strVoiceCat = (cat < strVoiceCatNames.length) ? strVoiceCatNames[cat] : String.valueOf(cat);
				//Type
				int type = buffer[59] & 0xFF;
				while(type >= 16) type -=16;
				// Reduces type into 0..15 before the lookup. For example, 37 becomes 5, which is
				// "AN+FDSP". Entries 8 to 15 repeat 0 to 7, so only the low three bits change the
				// name.
				String strVoiceType = strVoiceTypes[type];
				//Count layers
				int count = buffer[14] & 0xFF;
				// Turns the byte into the number of set bits among its low four bits: 6 (binary
				// 0110) gives 2, and 13 (1101) gives 3. The value 16 gives 4, while 0 and any
				// value above 16 are shown unchanged. No result of one check is matched by a later
				// check, so each value is mapped only once.
				if((count == 1)|(count == 2)|(count == 4)|(count == 8))count = 1;
				if((count == 3)|(count == 5)|(count == 6)|(count == 9)|(count == 10)|(count == 12))count = 2;
				if((count == 7)|(count == 11)|(count == 13)|(count == 14))count = 3;
				if((count == 15)|(count == 16))count = 4;
				String strLayerCount = String.valueOf(count);
				String bankName;
				String strLocation;
				String strNumber;
				
				// Records 0 to 127 form bank I-1 and 128 to 255 bank I-2, and within a bank each
				// letter covers 16 records. For example, record 130 gives location A, number 3 in
				// I-2, and record 47 gives C, number 48 in I-1.
				if(lngCount > 127){					//Bank 2
					bankName=bankNames[1];
					strLocation=strLocations[(lngCount-128)/16];
					strNumber=String.valueOf(lngCount-128+1);
				}else{												//Bank 1
						bankName=bankNames[0];
						strLocation=strLocations[(lngCount)/16];
						strNumber=String.valueOf(lngCount+1);
				}
				rowSet.addRow(new Object[] {strLocation,strNumber,bankName,strVoiceCat,strVoiceName,strVoiceType,strLayerCount});			
			}//Endfor
		}catch(IOException e){
			e.printStackTrace();
			statusBar.setText(""+e);
		}//EndTry
	}//EndInit
	
	//File|Exit action performed
	void fileExit_ActionPerformed(ActionEvent e) {
		// Ends the process at once, as the window close handler does.
		System.exit(0);
	}
	//File|Load action performed
	void fileLoad_ActionPerformed(ActionEvent e) {
			// The dialog is modal, so show blocks until the user picks a file or cancels.
			FileDialog fileDialog = new FileDialog(this,"Load file");
  		fileDialog.show();
			//Dialog cancelled
			if (fileDialog.getFile() == null) {
				return;
			}
			//Concat path & filename
			jTextField1.setText(fileDialog.getDirectory()+fileDialog.getFile());
			if ((jTextField1.getText() != null) && !(jTextField1.getText().equals(""))) {
			initialize();
			}
	}
	//Load button event
	void jButton1_actionPerformed(ActionEvent e) {
  		// Same steps as the File|Load handler: pick a file, put its full path into the text field
  		// and reload the table from it.
  		FileDialog fileDialog = new FileDialog(this,"Load file");
  		fileDialog.show();
			//Dialog cancelled
			if (fileDialog.getFile() == null) {
				return;
			}
			//Concat path & filename
			jTextField1.setText(fileDialog.getDirectory()+fileDialog.getFile());
			if ((jTextField1.getText() != null) && !(jTextField1.getText().equals(""))) {
				initialize();
			}
	}
}
