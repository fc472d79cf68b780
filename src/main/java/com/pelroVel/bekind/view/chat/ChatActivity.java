/*
 * Chat screen between the signed-in user and one receiver. It loads history over HTTP, sends and
 * receives live messages through a ChatHubClient connection, and lets the user send nudges as a
 * shared link. Every HTTP request goes through NetworkCall, which calls back createCall to build
 * the request and onSuccess or onError with the endpoint URL, so those methods route by comparing
 * that URL. Nudges form a chain: the dialog result reaches onStringResult, then CheckDailyLimit
 * runs, then HoldNudges, then createShareLink, each started from onSuccess of the step before.
 * userMessagesList backs the adapter, so each change is followed by notifyDataSetChanged and a
 * scroll to the last item.
 */
package com.pelroVel.bekind.view.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelroVel.bekind.R;
import com.pelroVel.bekind.ResourceIds;
import com.pelroVel.bekind.callbacks.ChatMessageListener;
import com.pelroVel.bekind.callbacks.StringListener;
import com.pelroVel.bekind.model.UserDetailModel;
import com.pelroVel.bekind.network.APIInterface;
import com.pelroVel.bekind.network.ChatHubClient;
import com.pelroVel.bekind.network.NetworkCall;
import com.pelroVel.bekind.network.NetworkCall.CallBackInterface;
import com.pelroVel.bekind.network.ConnectionChecker;
import com.pelroVel.bekind.utils.Helper;
import com.pelroVel.bekind.utils.SecretData;
import com.pelroVel.bekind.utils.UserSession;
import com.pelroVel.bekind.utils.ViewUtils;
import com.pelroVel.bekind.utils.NudgeLimitDialog;
import com.pelroVel.bekind.utils.AesCrypto;

import com.microsoft.signalr.HubConnectionState;

import com.google.firebase.dynamiclinks.ktx.FirebaseDynamicLinksKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NotifyDataSetChanged")
public final class ChatActivity extends AppCompatActivity
    implements CallBackInterface, StringListener, ChatMessageListener {
  /**
   * Same list instance handed to ChatMessageAdapter in initialize; it is only mutated in place, so
   * the adapter always sees the current contents.
   */
  private ArrayList<ChatMessagesData> userMessagesList;
  /**
   * Random 40-character id made in holdNudges and reused by createShareLink, so the held nudges
   * and the share link carry the same id.
   */
  private String qrCodeId = "";
  /**
   * Nudge count parsed in onStringResult and read by createCall, holdNudges and the HoldNudges
   * success branch.
   */
  private int nudgeCount;
  private NetworkCall networkCall;
  /**
   * Encrypted parameter string built in holdNudges and sent by createCall as the qrCodeId property
   * of the HoldNudges request.
   */
  private String encryptedParams;
  public Map<Integer, View> viewCache = new LinkedHashMap<>();
  /**
   * Counts scheduled reconnects since the screen was last restarted; onRestart resets it to 0.
   */
  private int reconnectAttempts;
  private ChatHubClient signalRConnection;
  private String receiverUserId;

  /**
   * Order matters: networkCall must exist and the adapter must be attached before the history
   * request fills the list. Without the receiverUserId extra, receiverUserId stays null, the name
   * view is left unchanged, and StringBuilder later appends the id as the text null.
   */
  private final void initialize() {
    int id;
    TextView receiverName;
    Intent intent = getIntent();
    if ((intent == null ? null : intent.getStringExtra("receiverUserId")) != null) {
      final String extraReceiverUserId = getIntent().getStringExtra("receiverUserId");
      Objects.requireNonNull(extraReceiverUserId);
      this.receiverUserId = extraReceiverUserId;

      id = ResourceIds.receiverNameTV;
      receiverName = (TextView) getView(id);
      receiverName.setText(Objects.requireNonNull(getIntent().getStringExtra("receiverUserName")));
    }

    this.networkCall = new NetworkCall(this, this);
    this.signalRConnection = new ChatHubClient(this);
    signalRConnection.connect(this);
    this.userMessagesList = new ArrayList<>();
    userMessagesList.clear();
    RecyclerView messagesRecyclerView;
    id = ResourceIds.chatRV;
    messagesRecyclerView = (RecyclerView) getView(id);
    messagesRecyclerView.setAdapter(new ChatMessageAdapter(this, userMessagesList, this));

    // Initial history load; onSuccess replaces the list with the returned data array.
    networkCall.callApi("https://api.app.example/api/Chat/GetChatHistory", true);

    id = ResourceIds.backIV;
    ImageView backIV = (ImageView) getView(id);
    ViewUtils.show(backIV);

    ((ImageView) getView(id))
        .setOnClickListener(
        view -> {
          ChatActivity.onBackClick(ChatActivity.this, view);
        });

    ((TextView) getView(ResourceIds.nudgeTV))
        .setOnClickListener(
            view -> {
              ChatActivity.onNudgeClick(ChatActivity.this, view);
            });

    ((ImageView) getView(ResourceIds.sendIV))
        .setOnClickListener(
            view -> {
              ChatActivity.onSendClick(ChatActivity.this, view);
            });

    ((SwipeRefreshLayout) getView(ResourceIds.swipeRefresh))
        .setOnRefreshListener(
            () -> {
              ChatActivity.onRefresh(ChatActivity.this);
            });
  }

  /**
   * First server step of the nudge chain; its success leads to holdNudges through onSuccess.
   */
  private final void checkDailyLimit() {
    networkCall.callApi("https://api.app.example/api/AuthApi/CheckDailyLimit", true);
  }

  /**
   * Must run before createShareLink, which reuses the qrCodeId made here. Example plain text:
   * qrCodeId=<40 random chars>&SenderUserId=42&numberOfNudges=3; with no session the id part is
   * the text null. Line breaks are removed from the cipher text before it is stored for the
   * request body.
   */
  private final void holdNudges() {
    this.qrCodeId = Helper.INSTANCE.generateRandomString(40);
    StringBuilder builder = new StringBuilder();
    builder.append("qrCodeId=").append(this.qrCodeId).append("&").append("SenderUserId=");
    UserSession session = UserSession.Companion.getInstance();
    String userId;
    UserDetailModel userDetails;
    if (session != null && (userDetails = session.getUserDetail()) != null) {
      userId = userDetails.getUserId();
    } else {
      userId = null;
    }
    String params =
        builder.append(userId)
            .append("&")
            .append("numberOfNudges=")
            .append(this.nudgeCount)
            .toString();
    String encrypted = AesCrypto.INSTANCE.encrypt(SecretData.INSTANCE.getKey(), SecretData.INSTANCE.getVector(), params);
    this.encryptedParams = encrypted == null ? null : encrypted.replace("\n", "");

    networkCall.callApi("https://api.app.example/api/AuthApi/HoldNudges", true);
  }

  private static final void onBackClick(ChatActivity activity, View view) {
    activity.finish();
  }

  /**
   * The dialog opens only on a live hub connection, since a nudge ends as a chat message;
   * otherwise a reconnect is scheduled and the user must tap again.
   */
  private static final void onNudgeClick(ChatActivity activity, View view) {
    if (activity.signalRConnection.getConnectionState() == HubConnectionState.CONNECTED)
        new NudgeLimitDialog(activity, activity).showDialog();
    else activity.reconnectSignalR();
  }

  /**
   * Network is checked first, so offline taps only show a toast and never use up a reconnect
   * attempt.
   */
  private static final void onSendClick(ChatActivity activity, View view) {
    if (!ConnectionChecker.INSTANCE.isNetworkAvailable(activity)) {
      Toast.makeText(activity, activity.getString(R.string.internet_error_message), Toast.LENGTH_SHORT).show();
    } else {
      if (activity.signalRConnection.getConnectionState() == HubConnectionState.CONNECTED)
        activity.sendMessage();
      else activity.reconnectSignalR();
    }
  }

  /**
   * Reloads history; onSuccess and onError both stop the refresh spinner.
   */
  private static final void onRefresh(ChatActivity activity) {
    activity.networkCall.callApi("https://api.app.example/api/Chat/GetChatHistory", false);
  }

  // Retries the hub connection after a delay; gives up after three attempts.
  private final void reconnectSignalR() {
    // At three or more, nothing is scheduled until onRestart resets the counter, and the toast
    // shows only while still disconnected.
    if (this.reconnectAttempts >= 3) {
        if (this.signalRConnection.getConnectionState() != HubConnectionState.CONNECTED) {
            Toast.makeText(this, this.getString(R.string.signalR_connectivity_error_message), Toast.LENGTH_SHORT).show();
        }
    } else {
        Helper.INSTANCE.runAfterMediumDelay(
            new Function0<Unit>() {
              public final void reconnect() {
                  // State is checked again when the delay ends, so a connection that came up
                  // meanwhile costs no attempt. Several taps before the delay ends schedule
                  // several callbacks, and each may count.
                  if (signalRConnection.getConnectionState() != HubConnectionState.CONNECTED) {
                      reconnectAttempts = reconnectAttempts + 1;
                      signalRConnection.connect(ChatActivity.this);
                  }
              }

              @Override
              public Unit invoke() {
                  this.reconnect();
                  return Unit.INSTANCE;
              }
            });
    }
  }

  /**
   * Empty input is ignored. The text goes over the hub, then the same message is added locally
   * with the current UTC time so it shows without a history reload, and the input is cleared last.
   */
  private final void sendMessage() {
    final int messageInputLayoutId = ResourceIds.messageET;
    String messageText = ((EditText) getView(messageInputLayoutId)).getText().toString();

    final int v = (messageText.length() > 0) ? 1 : 0;
    if (v != 0) {
        UserSession session = UserSession.Companion.getInstance();
        Objects.requireNonNull(session);
        UserDetailModel userDetails = session.getUserDetail();
        Objects.requireNonNull(userDetails);
        final String authUserId = userDetails.getUserId();
        SendMessageRequest sendMessageRequest = new SendMessageRequest(authUserId, this.receiverUserId, messageText);
        signalRConnection.sendMessage(sendMessageRequest);

        // ChatMessagesData takes timestamp, receiver, sender and text in that order.
        ChatMessagesData chatMessageModelClass = new ChatMessagesData(Helper.INSTANCE.getUtcTimestamp(),
            sendMessageRequest.getReceiverUserId(), sendMessageRequest.getSenderUserId(),
            sendMessageRequest.getTextMessage());
        userMessagesList.add(chatMessageModelClass);

        RecyclerView chatMessagesRecyclerView = (RecyclerView) this.getView(ResourceIds.chatRV);
        if (chatMessagesRecyclerView != null) {
            RecyclerView.Adapter<?> adapter = chatMessagesRecyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        chatMessagesRecyclerView = (RecyclerView) this.getView(ResourceIds.chatRV);
        if (chatMessagesRecyclerView != null) {
            // The list was just added to, so the last index is at least 0.
            chatMessagesRecyclerView.scrollToPosition(userMessagesList.size() - 1);
        }

        ((EditText) this.getView(messageInputLayoutId)).setText("");
    }
  }

  /**
   * Runs after HoldNudges succeeds, with donorDollars as nudgeCount in text. Example plain text:
   * qrCodeId=<id from
   * holdNudges>&senderUserId=42&receiverUserId=7&numberOfNudges=3&userLimit=0&sendNudgeMode=1,
   * which is encrypted and becomes the whole query of the long link.
   */
  private final void createShareLink(final String donorDollars) {
    // The loader shown here is hidden in both the success and the failure listener.
    ViewUtils.show(this.getView(ResourceIds.cardLoader));
    StringBuilder builder = new StringBuilder();
    builder.append("qrCodeId=")
            .append(this.qrCodeId)
            .append("&")
            .append("senderUserId=");
    UserSession session = UserSession.Companion.getInstance();
    String userId;
    UserDetailModel userDetails;
    if (session != null && (userDetails = session.getUserDetail()) != null) {
      userId = userDetails.getUserId();
    } else {
      userId = null;
    }
    builder.append(userId).append("&").append("receiverUserId=");
    builder.append(this.receiverUserId).append("&");
    builder.append("numberOfNudges=").append(donorDollars).append("&");
    builder.append("userLimit=0&sendNudgeMode=1");
    String params = builder.toString();
    String encryptedParams = AesCrypto.INSTANCE.encrypt(SecretData.INSTANCE.getKey(), SecretData.INSTANCE.getVector(), params);
    if (encryptedParams != null) {
      encryptedParams = encryptedParams.replace("\n", "");
    }

    String uri = "https://links.app.example/nudges?" + encryptedParams;
    // Built asynchronously; ShortLinkBuilder supplies the long link, domain prefix and platform
    // options.
    FirebaseDynamicLinksKt.shortLinkAsync(
            FirebaseDynamicLinksKt.getDynamicLinks(com.google.firebase.ktx.Firebase.INSTANCE),
            new ShortLinkBuilder(uri))
        .addOnSuccessListener(
            shortDynamicLink -> {
              final Uri shareLinkUri = FirebaseDynamicLinksKt.component1(shortDynamicLink);
              ViewUtils.hide(this.getView(ResourceIds.cardLoader));
              // A returned link is posted into the chat like a typed message, both over the hub
              // and into the local list.
              if (shareLinkUri != null) {
                  String linkMessage = "Click on below link to redeem DonorDollars: " + donorDollars + "\n"
                          + getString(R.string.send_link_description) + " \n \n" + shareLinkUri;
                  UserSession currentSession = UserSession.Companion.getInstance();
                  Objects.requireNonNull(currentSession);
                  UserDetailModel currentUser = currentSession.getUserDetail();
                  Objects.requireNonNull(currentUser);
                  SendMessageRequest sendMessageRequest = new SendMessageRequest(currentUser.getUserId(),
                          this.receiverUserId, linkMessage);
                  this.signalRConnection.sendMessage(sendMessageRequest);
                  ChatMessagesData chatMessageModelClass = new ChatMessagesData(Helper.INSTANCE.getUtcTimestamp(),
                          sendMessageRequest.getReceiverUserId(),
                          sendMessageRequest.getSenderUserId(),
                          sendMessageRequest.getTextMessage());
                  this.userMessagesList.add(chatMessageModelClass);

                  RecyclerView chatMessagesRecyclerView = (RecyclerView) this.getView(ResourceIds.chatRV);
                  if (chatMessagesRecyclerView != null) {
                      RecyclerView.Adapter<?> adapter = chatMessagesRecyclerView.getAdapter();
                      if (adapter != null) {
                          adapter.notifyDataSetChanged();
                      }
                  }

                  chatMessagesRecyclerView = (RecyclerView) this.getView(ResourceIds.chatRV);
                  if (chatMessagesRecyclerView != null) {
                      chatMessagesRecyclerView.scrollToPosition(this.userMessagesList.size() - 1);
                  }
              } else {
                  Toast.makeText(this, this.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
              }
            })
        .addOnFailureListener(e -> {
              ViewUtils.hide(this.getView(ResourceIds.cardLoader));
              Toast.makeText(this, this.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            });
  }

  /**
   * CheckDailyLimit leads to holdNudges, HoldNudges to createShareLink, and any other endpoint is
   * treated as chat history. A null history result goes to onError with no message, so only the
   * spinner is stopped.
   */
  @Override
  public void onSuccess(JSONObject result, String api) throws JSONException {
      Gson gson = new Gson();
      if ("https://api.app.example/api/AuthApi/CheckDailyLimit".equals(api)) {
          this.holdNudges();
      } else if ("https://api.app.example/api/AuthApi/HoldNudges".equals(api)) {
          this.createShareLink(String.valueOf(this.nudgeCount));
      } else if (result != null) {
          // History replaces the whole list, including messages added locally.
          this.userMessagesList.clear();
          JSONArray list = result.optJSONArray("data");
          // A result without a data array throws here; list.get can throw JSONException, which
          // this method declares.
          Objects.requireNonNull(list);

          for (int i = 0, length = list.length(); i < length; ++i) {
              ChatMessagesData chatMessagesData = gson.fromJson(list.get(i).toString(), ChatMessagesData.class);
              this.userMessagesList.add(chatMessagesData);
          }

          RecyclerView chatMessagesRecyclerView = (RecyclerView) this.getView(ResourceIds.chatRV);
          if (chatMessagesRecyclerView != null) {
              RecyclerView.Adapter<?> adapter = chatMessagesRecyclerView.getAdapter();
              if (adapter != null) {
                  adapter.notifyDataSetChanged();
              }
          }

          chatMessagesRecyclerView = (RecyclerView) this.getView(ResourceIds.chatRV);
          if (chatMessagesRecyclerView != null) {
              chatMessagesRecyclerView.scrollToPosition(this.userMessagesList.size() - 1);
          }
      } else {
          this.onError(null, api);
      }

      // Runs after every branch, so a swipe refresh always ends.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) this.getView(ResourceIds.swipeRefresh);
      if (refreshLayout != null) {
          refreshLayout.setRefreshing(false);
      }
  }

  /**
   * A found view is cached by id; a missing id is not cached, so it is looked up again on every
   * call and null is returned.
   */
  public View getView(int id) {
    Map<Integer, View> viewCache = this.viewCache;
    View v = viewCache.get(id);
    if (v == null) {
      v = this.findViewById(id);
      if (v != null) {
        viewCache.put(id, v);
      } else {
        v = null;
      }
    }

    return v;
  }

  @Override
  public void onMessageReceived(ReceivedMessage messageData) {
      ChatMessagesData chatMessageModelClass = new ChatMessagesData(Helper.INSTANCE.getUtcTimestamp(), messageData.getReceiverUserId(), messageData.getSenderUserId(), messageData.getTextMessage());
      this.userMessagesList.add(chatMessageModelClass);

      RecyclerView chatMessagesRecyclerView = (RecyclerView) this.getView(ResourceIds.chatRV);
      if (chatMessagesRecyclerView != null) {
          chatMessagesRecyclerView.scrollToPosition(this.userMessagesList.size() - 1);
      }

      chatMessagesRecyclerView = (RecyclerView) this.getView(ResourceIds.chatRV);
      if (chatMessagesRecyclerView != null) {
          RecyclerView.Adapter<?> adapter = chatMessagesRecyclerView.getAdapter();
          if (adapter != null) {
              adapter.notifyDataSetChanged();
          }
      }

      chatMessagesRecyclerView = (RecyclerView) this.getView(ResourceIds.chatRV);
      if (chatMessagesRecyclerView != null) {
          chatMessagesRecyclerView.scrollToPosition(this.userMessagesList.size() - 1);
      }
  }

  /**
   * CheckDailyLimit posts numberOfNudges, senderUserId and LocalDate; HoldNudges posts only
   * qrCodeId, holding the encrypted parameters; any other endpoint becomes a GET. A missing
   * session or user detail throws before any request is built, and a null apiInterface yields
   * null.
   */
  @Override
  public Call<String> createCall(String api, APIInterface apiInterface) {
      UserSession.Companion sessionCompanion = UserSession.Companion;
      UserSession session = sessionCompanion.getInstance();
      Objects.requireNonNull(session);
      UserDetailModel userDetails = session.getUserDetail();
      Objects.requireNonNull(userDetails);
      String userId = userDetails.getUserId();
      JsonObject params = new JsonObject();
      if ("https://api.app.example/api/AuthApi/CheckDailyLimit".equals(api)) {
          params.addProperty("numberOfNudges", String.valueOf(this.nudgeCount));
          params.addProperty("senderUserId", userId);
          params.addProperty("LocalDate", ViewUtils.getLocalDate());
          if (apiInterface != null) {
              return apiInterface.postRawData(api, params);
          }
      } else {
          if (!"https://api.app.example/api/AuthApi/HoldNudges".equals(api)) {
              if (apiInterface != null) {
                  StringBuilder builder = new StringBuilder();
                  // Example: the history URL followed by ?senderUserId=42&receiverUserId=7.
                  builder.append(api).append("?").append("senderUserId=");
                  session = sessionCompanion.getInstance();
                  Objects.requireNonNull(session);
                  userDetails = session.getUserDetail();
                  Objects.requireNonNull(userDetails);
                  builder.append(userDetails.getUserId())
                          .append("&")
                          .append("receiverUserId=")
                          .append(this.receiverUserId);
                  return apiInterface.getData(builder.toString());
              }

              return null;
          }

          params.addProperty("qrCodeId", this.encryptedParams);
          if (apiInterface != null) {
              return apiInterface.postRawData(api, params);
          }
      }

      return null;
  }

  @Override
  public void onError(String error, String api) {
      // The toast is skipped for a null message and for the text null.
      if (error != null && !error.equals("null")) {
          Helper.INSTANCE.showErrorToast(this, error);
      }

      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) this.getView(ResourceIds.swipeRefresh);
      if (refreshLayout != null) {
          refreshLayout.setRefreshing(false);
      }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be set before initialize, since getView relies on findViewById.
      this.setContentView(R.layout.activity_chat);
      this.initialize();
  }

  @Override
  protected void onRestart() {
      super.onRestart();
      // onStop disconnects, so a return to the screen connects again with fresh attempts.
      this.reconnectAttempts = 0;
      this.signalRConnection.connect(this);
  }

  @Override
  protected void onStop() {
      super.onStop();

      // Errors from clearing location state are ignored so the hub disconnect below still runs.
      try {
          Helper.INSTANCE.clearLocationState();
      } catch (Exception ignored) {
      }

      this.signalRConnection.disconnect();
  }

    @Override
    public void onStringResult(String message) {
        UserSession.Companion sessionCompanion = UserSession.Companion;
        UserSession session = sessionCompanion.getInstance();
        Integer donutDollar = session == null ? null : session.getIntValue("user_nudges");
        this.nudgeCount = Integer.parseInt(message);
        if (donutDollar != null && Integer.parseInt(message) != 0 && donutDollar >= this.nudgeCount) {
            donutDollar = donutDollar - Integer.parseInt(message);
            session = sessionCompanion.getInstance();
            if (session != null) {
                session.setIntValue("user_nudges", donutDollar);
            }

            this.checkDailyLimit();
        } else {
            Toast.makeText(this, this.getString(R.string.check_thanks), Toast.LENGTH_SHORT).show();
        }
    }
}
