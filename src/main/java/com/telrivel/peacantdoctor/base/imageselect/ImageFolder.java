package com.telrivel.peacantdoctor.base.imageselect;

/**
 * One folder of gallery images: its path, cover image and image count. The "all" entry
 * (isAll) stands for every image and has no path.
 */
class ImageFolder {
    boolean isAll;
    private String dirPath;
    private String firstImagePath;
    private int count;

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The folder's own name, the last part of its path.
     */
    public String getName() {
        if (isAll || dirPath == null) {
            return "所有图片";
        }
        int index = dirPath.lastIndexOf('/');
        return index >= 0 ? dirPath.substring(index + 1) : dirPath;
    }
}
