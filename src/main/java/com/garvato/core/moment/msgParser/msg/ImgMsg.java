package com.garvato.core.moment.msgParser.msg;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a moment.
 */
public class ImgMsg extends BaseMsg implements Msg {
    public List<ImgInfo> images = new ArrayList<>();

    public String getType() {
        return "img";
    }
}
