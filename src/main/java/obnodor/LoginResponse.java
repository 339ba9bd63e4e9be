/*
 * Carries the outcome of a login as an HTTP-style status code with either a message or an account.
 * Instances come only from the static factories, which enforce that pairing.
 */
package obnodor;

import obnodor.models.Account;

import java.util.Objects;

public class LoginResponse
{
  private final int code;
  private final String message;
  private final Account account;

  private LoginResponse(int code, String message, Account account)
  {
    this.code = code;
    this.message = message;
    this.account = account;
  }

  public static LoginResponse SUCCESS(Account account)
  {
    // Success is code 200 with a required account and no message; a null account throws
    // NullPointerException.
    return new LoginResponse(200, null, Objects.requireNonNull(account));
  }

  public static LoginResponse BAD_REQUEST(String message)
  {
    // Failure factories require a non-null message and leave the account null, so getAccount()
    // returns null for them.
    return new LoginResponse(400, Objects.requireNonNull(message), null);
  }

  public static LoginResponse UNAUTHORIZED(String message)
  {
    return new LoginResponse(401, Objects.requireNonNull(message), null);
  }

  public static LoginResponse NOT_FOUND(String message) 
  {
    return new LoginResponse(404, Objects.requireNonNull(message), null);
  }

  public static LoginResponse INTERNAL_SERVER_ERROR(String message)
  {
    return new LoginResponse(500, Objects.requireNonNull(message), null);
  }

  public int getCode()
  {
    return this.code;
  }

  public boolean isSuccess()
  {
    return this.code == 200;
  }

  public String getMessage()
  {
    return this.message;
  }

  public Account getAccount()
  {
    return this.account;
  }
}
