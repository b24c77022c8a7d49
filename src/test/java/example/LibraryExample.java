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
        // 3DES with a hex key: the text is zero-padded to whole blocks, decrypted back as hex
        String key = "0123456789ABCDEFFEDCBA98765432100123456789ABCDEF";
        String cipher = com.android.common.support.common.util.crypto.DesUtil.encryptDes(key, "dorleno");
        String plain = com.android.common.support.common.util.crypto.DesUtil.decryptDes(key, cipher);
        System.out.println("3DES: " + cipher + " -> " + plain + " (\""
                + new String(com.android.common.support.common.util.Base64Encoder.decode(plain), "UTF-8").trim() + "\")");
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
