/*
 * Wraps the default greenrobot EventBus so components can register for sticky delivery and post
 * app events, XMPP chat messages, file transfer requests and location results. The Context is both
 * subscriber and sender. sendMessage for MessageEvent stamps the sender's class name and by
 * default unregisters the sender. When the sender is no longer registered, the event is posted
 * sticky, so a component that registers later still gets the latest event of that type.
 */
package com.renterio.androids.utils;

import android.content.Context;

import com.renterio.androids.dto.PhoneLocationCallBackDto;

import de.greenrobot.event.EventBus;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;

/**
 * 事件传递
 */
public class EventBusUtils {

    /**
     * Sticky registration hands the subscriber the last sticky event of each type it handles at
     * once; the guard keeps a repeat call from failing on double registration.
     */
    public static void register(Context context) {
        if (!EventBus.getDefault().isRegistered(context))
            EventBus.getDefault().registerSticky(context);
    }

    /**
     * Guarded, so calling this for a context that never registered, or calling it twice, does
     * nothing.
     */
    public static void unRegister(Context context) {
        if (EventBus.getDefault().isRegistered(context)) {
            EventBus.getDefault().unregister(context);
        }
    }

    /**
     * Logs the event, then takes the default path, which unregisters the sender before posting.
     */
    public static void sendMessage(Context context, MessageEvent messageEvent) {
        LogUtils.logD("eventBus", String.valueOf(messageEvent));
        sendMessage(context, messageEvent, true);
    }

    /**
     * A null event is dropped silently. With wheatherUnRegist true the sender is removed first, so
     * the check below finds it unregistered and the event is posted sticky. With false and a
     * still-registered sender, the event gets a plain post that later subscribers never see.
     */
    public static void sendMessage(Context context, MessageEvent messageEvent, boolean wheatherUnRegist) {
        if (messageEvent != null) {
            // Records the sender's fully qualified class name so receivers can read which class
            // posted.
            messageEvent.setMessageFromName(context.getClass().getName());
            if (wheatherUnRegist) unRegister(context);
            if (EventBus.getDefault().isRegistered(context))
                EventBus.getDefault().post(messageEvent);
            else
                EventBus.getDefault().postSticky(messageEvent);
        }
    }

    public static void sendMessage(Context context, MessagePeopleInfoEvent messagePeopleInfoEvent) {
        if (messagePeopleInfoEvent != null) {
            // Once the sender is unregistered here, the check below is false for it and the event
            // goes out sticky.
            if (EventBus.getDefault().isRegistered(context)) unRegister(context);
            if (EventBus.getDefault().isRegistered(context))
                EventBus.getDefault().post(messagePeopleInfoEvent);
            else
                EventBus.getDefault().postSticky(messagePeopleInfoEvent);
        }
    }
    /**
     * Posted non-sticky, so only subscribers already registered receive it; null is ignored.
     */
    public static void sendChatMessage(Message message){
        if (message != null) {
            EventBus.getDefault().post(message);
        }
    }
    public static void sendFileMessage(FileTransferRequest fileTransferRequest){
        if (fileTransferRequest != null) {
            EventBus.getDefault().post(fileTransferRequest);
        }
    }

    /**
     * Posted non-sticky with no null check.
     */
    public static void sendMessage(PhoneLocationCallBackDto phoneLocationCallBackDto) {
        EventBus.getDefault().post(phoneLocationCallBackDto);
    }

    public static class MessageEvent {
        private final Object messageContent;
        private final Integer messageId;
        /**
         * Stays null after the two-argument constructors; getMessageType then reports -1.
         */
        private Integer messageType;
        private String messageFromName;

        public MessageEvent(String messageContent, Integer messageId) {
            this.messageContent = messageContent;
            this.messageId = messageId;
        }

        public MessageEvent(Object messageContent, Integer messageId) {
            this.messageContent = messageContent;
            this.messageId = messageId;
        }

        public MessageEvent(String messageContent, Integer messageId, Integer messageType) {
            this.messageContent = messageContent;
            this.messageId = messageId;
            this.messageType = messageType;
        }

        public MessageEvent(Object messageContent, Integer messageId, Integer messageType) {
            this.messageContent = messageContent;
            this.messageId = messageId;
            this.messageType = messageType;
        }

        public MessageEvent setMessageFromName(String messageFromName) {
            this.messageFromName = messageFromName;
            return this;
        }

        public Integer getMessageType() {
            // Replaces a missing type with -1 and stores it, so later calls return the same value.
            if (this.messageType == null) this.messageType = -1;
            return messageType;
        }

        public Object getMessageObject() {
            return messageContent;
        }

        /**
         * Throws ClassCastException when the event was built with non-String content.
         */
        public String getMessageString() {
            return (String) messageContent;
        }

        public Integer getMessageId() {
            return messageId;
        }

        public String getMessageFromName() {
            return messageFromName;
        }

        @Override
        public String toString() {
            return "MessageEvent{" +
                    "messageContent=" + messageContent +
                    ", messageId=" + messageId +
                    ", messageFromName='" + messageFromName + '\'' +
                    '}';
        }
    }

    /**
     * The fields are public and final, so the getters only mirror them.
     */
    public static class MessagePeopleInfoEvent {
        public final Integer peopleId;
        public final String peopleNickName;
        public final String peopleFace;

        public MessagePeopleInfoEvent(Integer peopleId, String peopleNickName, String peopleFace) {
            this.peopleId = peopleId;
            this.peopleNickName = peopleNickName;
            this.peopleFace = peopleFace;
        }

        public Integer getPeopleId() {
            return peopleId;
        }

        public String getPeopleNickName() {
            return peopleNickName;
        }

        public String getPeopleFace() {
            return peopleFace;
        }

        @Override
        public String toString() {
            return "MessagePeopleInfoEvent{" +
                    "peopleId=" + peopleId +
                    ", peopleNickName='" + peopleNickName + '\'' +
                    ", peopleFace='" + peopleFace + '\'' +
                    '}';
        }
    }
}
