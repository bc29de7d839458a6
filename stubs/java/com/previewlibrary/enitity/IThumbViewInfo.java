// Stand-in for previewlibrary (com.previewlibrary.enitity.IThumbViewInfo): one picture to preview.
package com.previewlibrary.enitity;

public interface IThumbViewInfo {
    String getUrl();
}
