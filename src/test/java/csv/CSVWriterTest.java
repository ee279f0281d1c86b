/*
 * Checks CSVWriter's quoting: writeNext quotes every field and doubles inner quotes, while
 * writeNextSafely with false quotes only the field that holds a comma.
 */
package csv;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.StringWriter;

public class CSVWriterTest {

    @Test
    public void fieldsAreQuotedAndQuotesInsideAreDoubled() throws Exception {
        StringWriter out = new StringWriter();
        CSVWriter writer = new CSVWriter(out);
        writer.writeNext(new String[]{"plain", "say \"hi\"", "a,b", "two\nlines", null});
        writer.writeNextSafely(new String[]{"plain", "a,b"}, false);
        writer.close();
        // A null field becomes an empty, unquoted field after the last comma, and each row ends
        // with a newline.
        assertEquals("\"plain\",\"say \"\"hi\"\"\",\"a,b\",\"two\nlines\",\n" + "plain,\"a,b\"\n", out.toString());
    }
}
