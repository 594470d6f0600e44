package com.telrivel.peacantdoctor.question.data;

/**
 * The question categories offered when a question is submitted.
 */
public class CategoryData {
    public static final String[] CATEGORIES = {"病害", "虫害", "草害", "营养", "栽培管理", "其他"};
}
