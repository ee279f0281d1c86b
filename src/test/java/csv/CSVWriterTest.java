package csv;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.StringWriter;

public class CSVWriterTest {

    @Test
    public void everyFieldIsQuotedAndQuotesInsideAreDoubled() throws Exception {
        StringWriter out = new StringWriter();
        CSVWriter writer = new CSVWriter(out);
        writer.writeNext(new String[]{"plain", "say \"hi\"", "a,b", "two\nlines", null});
        writer.writeNextSafely(new String[]{"plain", "a,b"}, false);
        writer.close();
        assertEquals("\"plain\",\"say \"\"hi\"\"\",\"a,b\",\"two\nlines\",\n" + "plain,\"a,b\"\n", out.toString());
    }

    @Test
    public void withoutAQuoteCharacterTheSeparatorIsEscaped() throws Exception {
        StringWriter out = new StringWriter();
        CSVWriter writer = new CSVWriter(out, ';', '\0', '\\', "\r\n");
        writer.writeNext(new String[]{"a;b", "c\\d", "e"});
        writer.close();
        assertEquals("a\\;b;c\\\\d;e\r\n", out.toString());
    }
}
