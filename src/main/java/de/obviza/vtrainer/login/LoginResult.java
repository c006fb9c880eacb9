package de.obviza.vtrainer.login;

/**
 * The outcome of a login: code 0 on success, a negative code with a message otherwise.
 */
public class LoginResult {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
