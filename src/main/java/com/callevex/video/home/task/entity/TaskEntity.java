/*
 * Serializable beans with getters only for the task list reply. data holds task_list, and each
 * task has its text, progress counts and two rewards: cash as text and coins as a long.
 */
package com.callevex.video.home.task.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of /new/task/task_list.
 */
public class TaskEntity implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<TaskListBean> task_list;

        public List<TaskListBean> getTask_list() {
            return task_list;
        }

        public static class TaskListBean implements Serializable {

            private String task_id;

            private String task_dec;

            /**
             * Progress is current_count of task_count, e.g. 2 of 5. Both are 0 when missing, so a
             * ratio needs a zero check.
             */
            private int current_count;

            private int task_count;

            /**
             * Cash reward in yuan, as numeric text.
             */
            private String reward;

            /**
             * A long, so large coin totals fit without int overflow.
             */
            private long task_gold_coin;

            public String getTask_id() {
                return task_id;
            }

            public String getTask_dec() {
                return task_dec;
            }

            public int getCurrent_count() {
                return current_count;
            }

            public int getTask_count() {
                return task_count;
            }

            public String getReward() {
                return reward;
            }

            public long getTask_gold_coin() {
                return task_gold_coin;
            }
        }
    }
}
