package com.callevex.video.home.play.entity;

/**
 * An answer row of the video screen; AnswerVideoAdapter keeps an empty list of them.
 */
public class AnswerModule {
}
