// Part of the backend stand-in (stubs/server): the request token the native stand-in
// (stubs/weizhangExec) makes in Exec.encryptData(data, type): FNV-1a (32 bit) over the UTF-8
// bytes of data, one 0x00 byte, and the UTF-8 bytes of type, as 8 lower-case hex digits.
package stubserver;

import java.nio.charset.StandardCharsets;

public final class Tokens {
    private Tokens() {
    }

    public static String queryToken(String data, String type) {
        int hash = 0x811c9dc5;
        hash = fnv1a(hash, data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8));
        hash = fnv1a(hash, new byte[] {0});
        hash = fnv1a(hash, type == null ? new byte[0] : type.getBytes(StandardCharsets.UTF_8));
        return String.format("%08x", hash);
    }

    /** Whether the token is the one the app's Exec.encryptData gives for data and type. */
    public static boolean check(String data, String type, String token) {
        return queryToken(data, type).equals(token);
    }

    private static int fnv1a(int hash, byte[] bytes) {
        for (byte b : bytes) {
            hash ^= b & 0xff;
            hash *= 16777619;
        }
        return hash;
    }
}
