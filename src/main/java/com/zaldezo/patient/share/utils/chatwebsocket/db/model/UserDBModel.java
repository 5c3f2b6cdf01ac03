/*
 * Holds one user row: id, title, first and last name, image URL and role. Each field is tagged
 * with the UserTable column constant it corresponds to. The getters and setters read and write the
 * fields with no checks, trimming or conversion, so whatever a caller or the mapping stores is
 * returned unchanged.
 */
package com.zaldezo.patient.share.utils.chatwebsocket.db.model;

import com.zaldezo.patient.share.utils.chatwebsocket.db.table.UserTable;
import com.galreren.fw.database.element.ElementSql;

/**
 * Row of the User table. Each field maps by its ElementSql name to a UserTable constant.
 */
public class UserDBModel
{
    /**
     * The id is a primitive long, so an unset value reads as 0; every text field stays null until
     * something sets it.
     */
    @ElementSql(name = UserTable.tblUser_ID)
    private long userID;

    @ElementSql(name = UserTable.tblUser_UserTitle)
    private String userTitle;

    @ElementSql(name = UserTable.tblUser_FirstName)
    private String firstName;

    @ElementSql(name = UserTable.tblUser_LastName)
    private String lastName;

    @ElementSql(name = UserTable.tblUser_ImageURL)
    private String imageURl;

    /**
     * Role is plain text; nothing here limits which values it may hold.
     */
    @ElementSql(name = UserTable.tblUser_Role)
    private String role;

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getImageURl() {
        return imageURl;
    }

    public void setImageURl(String imageURl) {
        this.imageURl = imageURl;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
