/*
 * Serializable holder for sign-up form input, with checks run on demand. Callers fill the five
 * fields through the setters, then call the is…Valid checks and doPasswordsMatch. Each check
 * passes its field through String.valueOf, so a null field is tested as the four-character text
 * "null" instead of throwing.
 */
package com.pelroVel.bekind.model;

import android.util.Patterns;

import java.io.Serializable;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegistrationModel implements Serializable {
    private String fullName;
    private String email;
    private String zipCode;
    private String password;
    private String confirmPassword;

    public final String getConfirmPassword() {
        return this.confirmPassword;
    }

    public final String getFullName() {
        return this.fullName;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getZipCode() {
        return this.zipCode;
    }

    /**
     * Matches the whole string against Android's stock email pattern; a null email becomes "null",
     * which has no @ and fails.
     */
    public final boolean isEmailValid() {
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(String.valueOf(this.email));
        return matcher.matches();
    }

    /**
     * Only the length is checked, not the characters: "12345a" passes, "12345" fails, and null
     * (read as "null", 4 characters) fails.
     */
    public final boolean isZipCodeValid() {
        return String.valueOf(this.zipCode).length() == 6;
    }

    /**
     * Objects.equals compares by content and treats two nulls as equal.
     */
    public final boolean doPasswordsMatch() {
        return Objects.equals(this.password, this.confirmPassword);
    }

    /**
     * Lookaheads demand at least one uppercase letter, one lowercase letter, one digit and one of
     * the listed symbols, over six or more characters of any kind. "Abc1!x" passes; "abc1!x" fails
     * for lack of an uppercase letter. The pattern is compiled again on every call.
     */
    public final boolean isPasswordValid() {
        Pattern compile = Pattern
                .compile("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[#?<>()_!@$%^&*-]).{6,}$");
        Matcher matcher = compile
                .matcher(String.valueOf(this.password));
        return matcher.matches();
    }

    public final boolean isFullNameValid() {
        Pattern compile = Pattern.compile(".*[a-zA-Z]+.*");
        Matcher matcher = compile.matcher(String.valueOf(this.fullName));
        return matcher.matches();
    }

    public final void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public final void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
