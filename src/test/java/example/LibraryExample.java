package example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example of the libraries, each called as a caller would. Run with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void utilities() throws Exception {
    }

    @Test
    public void cardRead() throws Exception {
    }

    @Test
    public void payLauncher() throws Exception {
    }

    @Test
    public void bluetoothDeviceInfo() throws Exception {
    }
}
