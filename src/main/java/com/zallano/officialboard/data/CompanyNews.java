/*
 * Holds a company's news list, with each item wrapped in a NewsBox, plus a text field.
 */
package com.zallano.officialboard.data;

import java.util.ArrayList;

public class CompanyNews {
    ArrayList<NewsBox> newsList;
    String text;

    /**
     * Unwraps each box in list order. It requires newsList to be set, since size() is called on it
     * directly.
     */
    public News[] getNewsArray() {
        int length = newsList.size();
        News[] news = new News[length];
        for(int i = 0; i < length; i++) {
            news[i] = newsList.get(i).getNews();
        }
        return news;
    }

    public ArrayList<NewsBox> getNewsList() {
        return newsList;
    }

    public String getText() {
        return text;
    }

    public class NewsBox {
        News news;

        public News getNews() {
            return news;
        }
    }
}
