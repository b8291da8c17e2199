// Stand-in for an image loader's request options under a packed name: hands on to Glide's RequestOptions.
package com.dalnolin.mediakit.g1;

import com.bumptech.glide.request.RequestOptions;

public class f {
    public RequestOptions options = new RequestOptions();

    public f S(int placeholderResId) {
        options = options.placeholder(placeholderResId);
        return this;
    }
}
