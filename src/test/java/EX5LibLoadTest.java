import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

//Load a voice bank through the file dialog into the table
public class EX5LibLoadTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	EX5Lib frame = new EX5Lib(new String[0]);

	@After
	public void dispose() {
		frame.dispose();
	}

	//Write a bank whose record i is named prefix+i, with category i%23, element byte i%18 and
	//type 37 (even i) or 0x85 (odd i)
	File bank(String prefix) throws Exception {
		byte[] data = new byte[2176 + 256 * 236];
		for (int i = 0; i < 256; i++) {
			int at = 2176 + i * 236;
			byte[] name = String.format("%-12s", prefix + i).getBytes("US-ASCII");
			System.arraycopy(name, 0, data, at, 12);
			data[at + 12] = (byte) (i % 23);
			data[at + 14] = (byte) (i % 18);
			data[at + 59] = (byte) (i % 2 == 0 ? 37 : 0x85);
		}
		File file = new File(folder.getRoot(), prefix + ".bnk");
		Files.write(file.toPath(), data);
		return file;
	}

	//Click the item, answer its file dialog with the file (null cancels), and wait for the load
	void load(AbstractButton item, File file) throws Exception {
		Thread answer = new Thread(() -> {
			FileDialog dialog = null;
			while (dialog == null) {
				for (Window w : Window.getWindows()) {
					if (w instanceof FileDialog && w.isShowing()) dialog = (FileDialog) w;
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
			if (file != null) {
				dialog.setDirectory(file.getParent() + File.separator);
				dialog.setFile(file.getName());
			}
			dialog.setVisible(false);
		});
		answer.start();
		SwingUtilities.invokeAndWait(() -> item.doClick());
		answer.join();
	}

	List<Object> row(int i) {
		List<Object> row = new ArrayList<>();
		for (int c = 0; c < 7; c++) row.add(frame.rowSet.getValueAt(i, c));
		return row;
	}

	//Load a bank through the item and check the field and the table
	void assertLoads(AbstractButton item) throws Exception {
		File file = bank("V");
		load(item, file);
		assertEquals(file.getPath(), frame.jTextField1.getText());
		assertEquals(256, frame.rowSet.getRowCount());
		assertEquals("V255        ", frame.rowSet.getValueAt(255, 4));
	}

	@Test
	public void fileLoadFillsTable() throws Exception {
		assertLoads(frame.menuFileLoad);
	}

	@Test
	public void browseButtonFillsTable() throws Exception {
		assertLoads(frame.jButton1);
	}

	@Test
	public void recordsBecomeRows() throws Exception {
		load(frame.menuFileLoad, bank("V"));
		//Bank, location and number; types 37 and 0x85 both reduce to 5; element byte 0 stays
		assertEquals(Arrays.asList("A", "1", "I-1", "--", "V0          ", "AN+FDSP", "0"), row(0));
		assertEquals(Arrays.asList("B", "23", "I-2", "Pd", "V150        ", "AN+FDSP", "2"), row(150));
		assertEquals(Arrays.asList("H", "128", "I-2", "Cp", "V255        ", "AN+FDSP", "2"), row(255));
		//Layer counts: 11 gives 3, 16 gives 4, 17 stays
		assertEquals(Arrays.asList("A", "12", "I-1", "Ld", "V11         ", "AN+FDSP", "3"), row(11));
		assertEquals(Arrays.asList("B", "17", "I-1", "Se", "V16         ", "AN+FDSP", "4"), row(16));
		assertEquals(Arrays.asList("B", "18", "I-1", "Dr", "V17         ", "AN+FDSP", "17"), row(17));
	}

	@Test
	public void unnamedBytesShowTheirValue() throws Exception {
		File file = bank("V");
		byte[] data = Files.readAllBytes(file.toPath());
		//Categories 23 and 0x80 have no name; element byte 0x90 is above 16
		data[2176 + 12] = 23;
		data[2176 + 236 + 12] = (byte) 0x80;
		data[2176 + 236 + 14] = (byte) 0x90;
		Files.write(file.toPath(), data);
		load(frame.menuFileLoad, file);
		assertEquals(256, frame.rowSet.getRowCount());
		assertEquals(Arrays.asList("A", "1", "I-1", "23", "V0          ", "AN+FDSP", "0"), row(0));
		assertEquals(Arrays.asList("A", "2", "I-1", "128", "V1          ", "AN+FDSP", "144"), row(1));
	}

	@Test
	public void secondLoadReplacesRows() throws Exception {
		load(frame.menuFileLoad, bank("A"));
		load(frame.menuFileLoad, bank("B"));
		assertEquals(256, frame.rowSet.getRowCount());
		assertEquals("B0          ", frame.rowSet.getValueAt(0, 4));
	}

	@Test
	public void cancelledDialogKeepsFieldAndTable() throws Exception {
		File file = bank("V");
		load(frame.menuFileLoad, file);
		load(frame.jButton1, null);
		assertEquals(file.getPath(), frame.jTextField1.getText());
		assertEquals(256, frame.rowSet.getRowCount());
	}

	@Test
	public void unreadablePathLeavesTableEmpty() throws Exception {
		load(frame.menuFileLoad, bank("V"));
		load(frame.menuFileLoad, new File(folder.getRoot(), "missing.bnk"));
		assertEquals(0, frame.rowSet.getRowCount());
		assertTrue(frame.isDisplayable());
	}
}
