/*
 * Serializable question bean with getters only; its answers arrive as plain strings.
 */
package com.callevex.video.home.play.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A questionnaire question with its answers; is_many 0 is a single choice.
 */
public class QuestionnaireEntity implements Serializable {

    private int id;

    private String question;

    /**
     * An int flag rather than a boolean, so callers compare it with 0.
     */
    private int is_many;

    /**
     * Null when the key is absent.
     */
    private List<String> answer_list;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public int getIs_many() {
        return is_many;
    }

    public List<String> getAnswer_list() {
        return answer_list;
    }
}
