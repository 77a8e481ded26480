/*
 * Holds sign-in settings: an int distance and three flags for site changes, taking pictures and
 * using the photo album. It is mutable through setters and passes between components as a
 * Parcelable. The int is written first, and each flag follows as a single byte.
 */
package com.torleto.pt.allbean.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInSettingBean  implements Parcelable{

    private int distance;
    private boolean siteChanges;
    private boolean takingPictures;
    private boolean photoAlbum;

    public boolean isSiteChanges() {
        return siteChanges;
    }

    public void setSiteChanges(boolean siteChanges) {
        this.siteChanges = siteChanges;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public boolean isTakingPictures() {
        return takingPictures;
    }

    public void setTakingPictures(boolean takingPictures) {
        this.takingPictures = takingPictures;
    }

    public boolean isPhotoAlbum() {
        return photoAlbum;
    }

    public void setPhotoAlbum(boolean photoAlbum) {
        this.photoAlbum = photoAlbum;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order is distance, siteChanges, takingPictures, then photoAlbum. For example, a
        // distance of 200 with only takingPictures on writes the int 200 and then the bytes 0, 1
        // and 0.
        parcel.writeInt(this.distance);
        parcel.writeByte(this.siteChanges ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.takingPictures ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.photoAlbum ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read in exactly the write order. The three flags are identical bytes, so any swap would
     * mix them up without error, and any nonzero byte reads as true.
     */
    public void readFromParcel(Parcel source) {
        this.distance = source.readInt();
        this.siteChanges = source.readByte() != 0;
        this.takingPictures = source.readByte() != 0;
        this.photoAlbum = source.readByte() != 0;
    }

    /**
     * Kept explicitly, because declaring the Parcel constructor removes the implicit no-argument
     * constructor.
     */
    public SignInSettingBean() {
    }

    /**
     * Same sequence as readFromParcel; reached only through CREATOR.
     */
    protected SignInSettingBean(Parcel parcel) {
        this.distance = parcel.readInt();
        this.siteChanges = parcel.readByte() != 0;
        this.takingPictures = parcel.readByte() != 0;
        this.photoAlbum = parcel.readByte() != 0;
    }

    /**
     * Looked up by name when unparcelling; it delegates to the protected Parcel constructor.
     */
    public static final Creator<SignInSettingBean> CREATOR = new Creator<SignInSettingBean>() {
        @Override
        public SignInSettingBean createFromParcel(Parcel source) {
            return new SignInSettingBean(source);
        }

        @Override
        public SignInSettingBean[] newArray(int size) {
            return new SignInSettingBean[size];
        }
    };

    /**
     * 0 flags no file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
