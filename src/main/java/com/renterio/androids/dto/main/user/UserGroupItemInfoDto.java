/*
 * Minimal holder of one nickname String, with a toString that prints it.
 */
package com.renterio.androids.dto.main.user;

public class UserGroupItemInfoDto {

    public String nickName;

    @Override
    public String toString() {
        return "UserGroupItemInfoDto{" +
                "nickName='" + nickName + '\'' +
                '}';
    }
}
