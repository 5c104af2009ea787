/*
 * Wire record for a photo's watch-count change: anchor id, photo id and a signed increment.
 * marshall writes the fields in that order and unmarshall reads them back in the same order. It is
 * also Serializable and exposes plain getters and setters.
 */
package com.garvato.core.gallery;

import com.dodola.rocoo.Hack;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.io.Serializable;

public class PhotoWatchCount implements Marshallable, Serializable {
    public Uint32 anchorId = new Uint32(0);
    public Uint32 photoId = new Uint32(0);
    /**
     * Signed and boxed, unlike the two unsigned ids above.
     */
    public Integer increase = new Integer(0);

    public PhotoWatchCount() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Writes anchorId, photoId, then increase. unmarshall depends on this exact order.
     */
    @Override
    public void marshall(Pack outputMarshaller) {
        outputMarshaller.pushUint32(anchorId);
        outputMarshaller.pushUint32(photoId);
        outputMarshaller.pushInt(increase);

    }

    /**
     * Replaces each field with a new value instead of updating the old one in place.
     */
    @Override
    public void unmarshall(Unpack inputMarshaller) {
        anchorId = inputMarshaller.popUint32();
        photoId = inputMarshaller.popUint32();
        increase = inputMarshaller.popInt();
    }

    public Uint32 getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(Uint32 anchorId) {
        this.anchorId = anchorId;
    }

    public Uint32 getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Uint32 photoId) {
        this.photoId = photoId;
    }

    public Integer getIncrease() {
        return increase;
    }

    public void setIncrease(Integer increase) {
        this.increase = increase;
    }
}
