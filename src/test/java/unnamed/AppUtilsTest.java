package unnamed;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipOutputStream;

/** The ZIP end-of-central-directory scan in AppUtils. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Mend: the record that ends the file with no comment, as in an empty archive, is found. */
    @Test
    public void endRecordOfAnEmptyArchiveIsFound() throws Exception {
        File zip = folder.newFile("empty.zip");
        new ZipOutputStream(new FileOutputStream(zip)).close();
        try (RandomAccessFile file = new RandomAccessFile(zip, "r")) {
            Pair record = AppUtils.findEndOfCentralDirectory(file, 65535);
            assertEquals(0L, record.second);
        }
    }
}
