package csv;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;

/**
 * Writes rows as delimited text to the given Writer. A quote or escape character of '\0' turns
 * quoting or escaping off.
 */
public class CSVWriter implements Closeable, Flushable {

    protected final Writer writer;
    protected final char separator;
    protected final char quoteChar;
    protected final char escapeChar;
    /**
     * Set by writeNextSafely instead of throwing. A later failure replaces an earlier one, so
     * callers must check it to learn a row was not written.
     */
    protected volatile IOException writeException;
    protected String lineEnd;

    /**
     * Constructs CSVWriter using a comma for the separator.
     *
     * @param writer the writer to an underlying CSV source.
     */
    public CSVWriter(Writer writer) {
        this(writer, ',');
    }

    /**
     * Constructs CSVWriter with supplied separator.
     *
     * @param writer    the writer to an underlying CSV source.
     * @param separator the delimiter to use for separating entries
     */
    public CSVWriter(Writer writer, char separator) {
        this(writer, separator, '"');
    }

    /**
     * Constructs CSVWriter with supplied separator and quote char.
     *
     * @param writer    the writer to an underlying CSV source.
     * @param separator the delimiter to use for separating entries
     * @param quoteChar the character to use for quoted elements
     */
    public CSVWriter(Writer writer, char separator, char quoteChar) {
        this(writer, separator, quoteChar, '"');
    }

    /**
     * Constructs CSVWriter with supplied separator, quote char, and escape char.
     *
     * @param writer     the writer to an underlying CSV source.
     * @param separator  the delimiter to use for separating entries
     * @param quoteChar  the character to use for quoted elements
     * @param escapeChar the character to use for escaping quotechars or escapechars
     */
    public CSVWriter(Writer writer, char separator, char quoteChar, char escapeChar) {
        this(writer, separator, quoteChar, escapeChar, "\n");
    }

    /**
     * Constructs CSVWriter with supplied separator and quote char.
     *
     * @param writer     the writer to an underlying CSV source.
     * @param separator  the delimiter to use for separating entries
     * @param quoteChar  the character to use for quoted elements
     * @param escapeChar the character to use for escaping quotechars or escapechars
     * @param lineEnd    the line feed terminator to use
     */
    public CSVWriter(Writer writer, char separator, char quoteChar, char escapeChar, String lineEnd) {
        this.writer = writer;
        this.separator = separator;
        this.quoteChar = quoteChar;
        this.escapeChar = escapeChar;
        this.lineEnd = lineEnd;
    }

    /**
     * Writes the next line to the file.
     *
     * @param nextLine a string array with each comma-separated element as a separate entry.
     */
    public void writeNext(String[] nextLine) {
        writeNextSafely(nextLine, true);
    }

    /**
     * Writes the next line to the file.
     *
     * @param nextLine          a string array with each comma-separated element as a separate entry.
     * @param applyQuotesToAll  true if all values are to be quoted.  false applies quotes only to values which contain the
     *                          separator, escape, quote or newline characters.
     */
    public void writeNextSafely(String[] nextLine, boolean applyQuotesToAll) {
        // The IOException is not rethrown. It is only recorded in writeException.
        try {
            writeLine(nextLine, applyQuotesToAll, new StringBuilder(1024));
        } catch (IOException e) {
            writeException = e;
        }
    }

    /**
     * With no quote character, the separator must also be escaped, since nothing else keeps it
     * inside the field.
     */
    protected boolean isSpecialChar(char ch) {
        if ((quoteChar == '\0')) {
            return ch == quoteChar || ch == escapeChar || ch == separator;
        }
        return ch == quoteChar || ch == escapeChar;
    }

    protected void writeLine(String[] values, boolean applyQuotesToAll, Appendable sb) throws IOException {
        // A null row writes nothing, not even lineEnd.
        if (values == null)
            return;

        for (int i = 0; i < values.length; i++) {
            if (i != 0) sb.append(separator);

            String nextElement = values[i];
            // A null element becomes an empty field, because its separator has already been
            // appended.
            if (nextElement == null)
                continue;
            
            // With the defaults ',', '"' and '"', the value a"b needs quoting and is written as
            // "a""b". The value ab is written as "ab" only when applyQuotesToAll is true.
            Boolean stringContainsSpecialCharacters = needsQuoting(nextElement);
            if (applyQuotesToAll || stringContainsSpecialCharacters) {
                if (quoteChar != '\0') {
                    sb.append(quoteChar);
                }
            }

            if (stringContainsSpecialCharacters) {
                appendEscapedValue(nextElement, sb);
            } else {
                sb.append(nextElement);
            }

            if (applyQuotesToAll || stringContainsSpecialCharacters) {
                if (quoteChar != '\0') {
                    sb.append(quoteChar);
                }
            }
        }

        // The row is built in full first and then handed to the writer in one write call.
        sb.append(lineEnd);
        writer.write(sb.toString());
    }

    protected void appendEscapedValue(String value, Appendable sb) throws IOException {
        for (int i = 0; i < value.length(); i++)
            appendEscapedChar(sb, value.charAt(i));
    }

    protected void appendEscapedChar(Appendable sb, char nextChar) throws IOException {
        // An escapeChar of '\0' copies special characters unchanged.
        if ((escapeChar != '\0') && isSpecialChar(nextChar)) sb.append(escapeChar);
        sb.append(nextChar);
    }

    /**
     * Returns true of value specified contains quoteChar, escapeChar, seperator,
     * or the new line character.
     *
     * @param value the value to test for the need for quoting or escaping
     * @return true if the string contains special characters
     */
    protected boolean needsQuoting(String value) {
        // Newlines only force quoting. appendEscapedChar leaves them unescaped inside the quotes.
        return value.indexOf(quoteChar) != -1 || value.indexOf(escapeChar) != -1 || value.indexOf(separator) != -1
                || value.contains("\n")
                || value.contains("\r");
    }

    /**
     * Flush underlying stream to writer.
     *
     * @throws IOException if bad things happen
     */
    @Override
    public void flush() throws IOException {
        writer.flush();
    }

    /**
     * Close the underlying stream writer flushing any buffered content.
     *
     * @throws IOException if bad things happen
     */
    @Override
    public void close() throws IOException {
        // Flush first so buffered text reaches the stream before it is closed.
        flush();
        writer.close();
    }
}
