// Stand-in for Matisse (com.zhihu.matisse.MimeType): the kind of media to pick.
package com.zhihu.matisse;

public final class MimeType {
    final String type;

    private MimeType(String type) {
        this.type = type;
    }

    public static MimeType ofImage() {
        return new MimeType("image/*");
    }
}
