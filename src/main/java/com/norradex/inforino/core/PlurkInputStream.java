/*
 * Stream wrapper whose skip keeps going until n bytes are skipped or the stream ends.
 */
package com.norradex.inforino.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PlurkInputStream extends FilterInputStream {

    protected PlurkInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long got = 0;
        while (got < n) {
            long got2 = in.skip(n - got);
            // When the inner stream skips nothing, one byte is read to tell a stall from end of
            // stream; -1 returns the partial count.
            if (got2 == 0) {
                if (read() < 0)
                    return got;
                got2 = 1;
            }
            got += got2;
        }
        return got;
    }

}
