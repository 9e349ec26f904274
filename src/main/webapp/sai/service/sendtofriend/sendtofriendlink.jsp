<%-- The page the send-to-a-friend mail links to (sai.service.sendtofriend.SendToFriendMailProcessActionHandler): takes the visitor to the link it carries. --%><%
response.sendRedirect(request.getParameter("link"));
%>
