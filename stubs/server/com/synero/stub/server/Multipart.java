/* Part of the backend stand-in (see Backend): reads multipart/form-data bodies into a request's values and files. */
package com.synero.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {
    static void parse(Backend.Req req, String type) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!bm.find()) {
            return;
        }
        byte[] sep = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = req.body;
        int pos = indexOf(b, sep, 0);
        while (pos >= 0) {
            // Each part's headers are taken to begin two bytes after the boundary, so the boundary
            // line must end in CRLF right away; the multipart standard also allows spaces or tabs
            // before that CRLF, and this stub does not skip them.
            int start = pos + sep.length + 2;
            int next = indexOf(b, sep, start);
            if (next < 0 || start >= b.length) {
                break;
            }
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    req.files.put(name.group(1), data);
                    req.fileNames.put(name.group(1), file.group(1));
                } else {
                    req.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (b[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
