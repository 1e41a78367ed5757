/*
 * Groups two enums whose toString returns fixed labels. FileChangeState gives its constant names,
 * and MainTab gives capitalized tab titles. Gson and valueOf still match the upper-case constant
 * names, not these labels.
 */
package com.qihoo.dr.pojo;

public final class FileEnums {

    public enum FileChangeState {
        CHANGED {
            @Override
            public String toString() {
                return "CHANGED";
            }
        }, UNCHANG {
            @Override
            public String toString() {
                return "UNCHANG";
            }
        }
    }

    public enum MainTab {
        VIEW {
            @Override
            public String toString() {
                return "View";
            }
        }, ALBUM {
            @Override
            public String toString() {
                return "Album";
            }
        }, SETUP {
            @Override
            public String toString() {
                return "Setup";
            }
        }
    }
}
