/*
 * Holds the lists that make up the home data: Picture sliders, several Item lists such as new,
 * top, best-selling, free and sale items, and ImageInfo lists for banners, logos and icons. The
 * fields carry no @SerializedName keys, so Gson would match JSON names to the field names as
 * written; code can also fill it through the setters. Each getter returns the stored list itself,
 * so changes made through it show up in this object, and a list never set reads as null.
 */
package app.models;

import java.util.List;

public class HomeData {

    /**
     * Uses Picture rather than ImageInfo, although both hold an ID and an IMG_URL.
     */
    List<Picture> sliders;
    List<Item> newItems;
    List<Item> topItems;
    /**
     * Banners, logos and icons all use ImageInfo, so each entry is just an id plus an image URL.
     */
    List<ImageInfo> banners;
    List<Item> bestSellers;
    List<Item> featuredItems;
    List<ImageInfo> logos;
    List<Item> specialItems;
    List<Item> recentItems;
    List<ImageInfo> icons;
    List<Item> freeItems;
    List<Item> saleItems;

    public List<Picture> getSliders() {
        return sliders;
    }

    /**
     * Stores the reference as given, so a later change to the caller's list is visible here.
     */
    public void setSliders(List<Picture> sliders) {
        this.sliders = sliders;
    }

    public List<Item> getNewItems() {
        return newItems;
    }

    public void setNewItems(List<Item> newItems) {
        this.newItems = newItems;
    }

    public List<Item> getTopItems() {
        return topItems;
    }

    public void setTopItems(List<Item> topItems) {
        this.topItems = topItems;
    }

    public List<ImageInfo> getBanners() {
        return banners;
    }

    public void setBanners(List<ImageInfo> banners) {
        this.banners = banners;
    }

    public List<Item> getBestSellers() {
        return bestSellers;
    }

    public void setBestSellers(List<Item> bestSellers) {
        this.bestSellers = bestSellers;
    }

    public List<Item> getFeaturedItems() {
        return featuredItems;
    }

    public void setFeaturedItems(List<Item> featuredItems) {
        this.featuredItems = featuredItems;
    }

    public List<ImageInfo> getLogos() {
        return logos;
    }

    public void setLogos(List<ImageInfo> logos) {
        this.logos = logos;
    }

    public List<Item> getSpecialItems() {
        return specialItems;
    }

    public void setSpecialItems(List<Item> specialItems) {
        this.specialItems = specialItems;
    }

    public List<Item> getRecentItems() {
        return recentItems;
    }

    public void setRecentItems(List<Item> recentItems) {
        this.recentItems = recentItems;
    }

    public List<ImageInfo> getIcons() {
        return icons;
    }

    public void setIcons(List<ImageInfo> icons) {
        this.icons = icons;
    }

    public List<Item> getFreeItems() {
        return freeItems;
    }

    public void setFreeItems(List<Item> freeItems) {
        this.freeItems = freeItems;
    }

    public List<Item> getSaleItems() {
        return saleItems;
    }

    public void setSaleItems(List<Item> saleItems) {
        this.saleItems = saleItems;
    }
}
