/*
 * Public-field record for a recommended book, made Serializable so instances can be passed or
 * stored whole.
 */
package book.bean;

import java.io.Serializable;

/**
 * 推荐图书
 */
public class Recommend {

    public static class RecommendBooks implements Serializable {
        public String _id;
        public String author;
        public String title;
        public boolean isFromSD;

        public RecommendBooks() {
        }
    }
}
