// Stand-in for the client's core: splits a script into statements and comments.
package com.excellentpm.baize.core.sql;

import java.util.ArrayList;
import java.util.List;

public final class ParagraphUtils {
    private ParagraphUtils() {
    }

    /**
     * Each statement ends at the delimiter outside quotes and comments, and keeps it. A comment
     * that stands before a statement is a paragraph of its own.
     */
    public static List<Paragraph> parseAndSplitContent(String content, char delimiter) {
        List<Paragraph> paragraphs = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        int i = 0;
        while (i < content.length()) {
            char c = content.charAt(i);
            int end = i + 1;
            if (c == '\'' || c == '"') {
                end = endAfter(content, String.valueOf(c), i + 1);
            } else if (content.startsWith("--", i)) {
                end = endAfter(content, "\n", i);
            } else if (content.startsWith("/*", i)) {
                end = endAfter(content, "*/", i + 2);
            }
            String piece = content.substring(i, end);
            boolean comment = piece.startsWith("--") || piece.startsWith("/*");
            if (comment && sql.toString().isBlank()) {
                paragraphs.add(new Paragraph(Paragraph.ParagraphType.Comment, piece.trim()));
                sql.setLength(0);
            } else {
                sql.append(piece);
                if (c == delimiter && end == i + 1) {
                    paragraphs.add(new Paragraph(Paragraph.ParagraphType.Sql, sql.toString().trim()));
                    sql.setLength(0);
                }
            }
            i = end;
        }
        if (!sql.toString().isBlank()) {
            paragraphs.add(new Paragraph(Paragraph.ParagraphType.Sql, sql.toString().trim()));
        }
        return paragraphs;
    }

    private static int endAfter(String content, String closing, int from) {
        int at = content.indexOf(closing, from);
        return at < 0 ? content.length() : at + closing.length();
    }

    /**
     * The statement on one line: runs of white space outside quotes become one space.
     */
    public static String formatInLineContent(String sql, FormatOption option) {
        StringBuilder line = new StringBuilder();
        char quote = 0;
        boolean space = false;
        for (char c : sql.toCharArray()) {
            if (quote != 0) {
                line.append(c);
                quote = c == quote ? 0 : quote;
            } else if (Character.isWhitespace(c)) {
                space = true;
            } else {
                if (space && line.length() > 0) {
                    line.append(' ');
                }
                space = false;
                line.append(c);
                quote = c == '\'' || c == '"' ? c : 0;
            }
        }
        return line.toString();
    }

    public static String formatCommentParagraph(Paragraph paragraph, FormatOption option) {
        return paragraph.getContent() + option.getLineSeparator();
    }
}
