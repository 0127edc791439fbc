/*
 * Serializable contact entry with name, phone number, yinxu, quanPin and a ubId; unlike
 * ContactsDto it is not a Comparator, so sorting by quanPin needs one from outside.
 */
package com.renterio.androids.dto.main.user.contacts;

import java.io.Serializable;

/*
通讯录的Dto
 */
public class UserContactsPhoneFriendItemInfoDto implements Serializable {

    public String contactName;
    public String phoneNumber;
    //首字母
    public Character yinxu;
    public String quanPin;//用于排序
    public Integer ubId;//联系人Id

    @Override
    public String toString() {
        return "UserContactsPhoneFriendItemInfoDto{" +
                "contactName='" + contactName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", yinxu=" + yinxu +
                ", quanPin='" + quanPin + '\'' +
                ", ubId='" + ubId + '\'' +
                '}';
    }
}
